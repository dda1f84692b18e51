/*
 * Builds SpannableStrings in which the first occurrence of a substring is styled: recoloured, made
 * clickable with a fixed colour and no underline, or given any caller-supplied span. Each method
 * finds the substring with indexOf and attaches one span over [start, end) with
 * SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted later at either edge does not pick up the style.
 * Later occurrences stay unstyled. Clickable spans only respond when the hosting TextView has a
 * movement method such as LinkMovementMethod.
 */
package com.nortatec.app.common.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

public class SpanUtils {
    /**
     * 创建部分文字着色的 spannable
     *
     * @param string        字符串
     * @param highlightText 高亮显示的字符
     * @param color         高亮的颜色
     * @return SpannableString
     */
    public static SpannableString createColorSpan(String string, String highlightText, @ColorInt int color) {
        // A null or empty input gives an empty spannable rather than null.
        if (TextUtils.isEmpty(string)) {
            return new SpannableString("");
        }
        if (TextUtils.isEmpty(highlightText)) {
            return new SpannableString(string);
        }

        SpannableString spannableString = new SpannableString(string);

        // Only the first match is coloured: "abcabc" with "bc" colours indexes 1 to 3. When there
        // is no match, indexOf returns -1 and the unstyled copy is returned.
        int start = string.indexOf(highlightText);
        int end = start + highlightText.length();
        if (start < 0 || start >= string.length()) {
            return spannableString;
        }
        spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 生成一个可点击的 字符串span
     *
     * @param string        字符串
     * @param highlightText 需要点击的文字
     * @param color         点击文字颜色
     * @param listener      点击事件
     * @return SpannableString
     */
    public static SpannableString createClickableSpan(String string, final String highlightText, @ColorInt final int color, final View.OnClickListener listener) {
        SpannableString spannable = new SpannableString(string);
        // Reuses setClickableSpan so that new and existing spannables follow the same search and
        // styling rules.
        setClickableSpan(spannable, highlightText, color, listener);
        return spannable;
    }

    /**
     * 设置可点击的 text
     *
     * @param string        stirng
     * @param highlightText 可点击的文字
     * @param color         点击文字颜色
     * @param listener      点击事件
     */
    public static void setClickableSpan(SpannableString string, final String highlightText, @ColorInt final int color, final View.OnClickListener listener) {
        if (string == null) {
            return;
        }
        String text = string.toString();

        int start = text.indexOf(highlightText);
        int end = start + highlightText.length();
        // When there is no match, the method returns without touching the spannable.
        if (start < 0 || start >= text.length()) {
            return;
        }
        string.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (listener != null) {
                    listener.onClick(widget);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // The super call applies the default link styling; the two calls after it replace
                // that styling with the given colour and no underline.
                super.updateDrawState(ds);
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 设置span
     *
     * @param span          span
     * @param highlightText 需要高亮的文字
     */
    public static void setSpan(SpannableString string, Object span, String highlightText) {
        if (string == null) {
            return;
        }
        String text = string.toString();
        int start = text.indexOf(highlightText);
        int end = start + highlightText.length();
        if (start < 0 || start >= text.length()) {
            return;
        }
        // Passing a span object that is already attached to this spannable moves it to the new
        // range instead of adding a second copy.
        string.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
