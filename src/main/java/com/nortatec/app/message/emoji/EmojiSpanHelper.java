/*
 * Replaces emoji tokens that match the EmojiResources pattern with ImageSpans drawing scaled
 * drawables. createEmojiText wraps a new string, applyEmojiSpans scans a whole editable, and
 * applyEmojiSpansInRange scans only a changed slice. All three build their drawable through
 * createEmojiDrawable, and a token with no drawable is skipped, so it stays as plain text.
 */
package com.nortatec.app.message.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiSpanHelper {
    // 表情缩放比 (1为原始大小)
    private static final float EMOJI_SCALE = 0.2f;

    public static SpannableString createEmojiText(Context context, String content) {
        Pattern emojiPattern = EmojiResources.getEmojiPattern();
        Matcher matcher = emojiPattern.matcher(content);
        SpannableString spannableString = new SpannableString(content);
        while (matcher.find()) {
            String emojiText = matcher.group();
            int start = matcher.start(), end = matcher.end();
            Drawable emojiDrawable = createEmojiDrawable(context, emojiText, EMOJI_SCALE);
            if (emojiDrawable == null)
                continue;

            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the token outside the
            // image span.
            spannableString.setSpan(new ImageSpan(emojiDrawable, ImageSpan.ALIGN_BOTTOM),
                    start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    public static void applyEmojiSpans(Context context, Editable editable) {
        Pattern emojiPattern = EmojiResources.getEmojiPattern();
        Matcher matcher = emojiPattern.matcher(editable);
        while (matcher.find()) {
            String emojiText = matcher.group();
            int start = matcher.start(), end = matcher.end();
            Drawable emojiDrawable = createEmojiDrawable(context, emojiText, EMOJI_SCALE);
            if (emojiDrawable == null)
                continue;

            editable.setSpan(new ImageSpan(emojiDrawable, ImageSpan.ALIGN_BOTTOM),
                    start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public static void applyEmojiSpansInRange(Context context, Editable editable, int changeStart, int changeCount) {
        // Does nothing for a zero or negative count, or when the range runs past the end. For
        // example, start 5 with count 3 needs a length of at least 8.
        if ((changeCount > 0) && (editable.length() >= (changeStart + changeCount))) {
            CharSequence rangeSequence = editable.subSequence(changeStart, changeStart + changeCount);
            Pattern emojiPattern = EmojiResources.getEmojiPattern();
            Matcher matcher = emojiPattern.matcher(rangeSequence);
            while (matcher.find()) {
                // Match offsets are relative to the subsequence, so changeStart is added back. A
                // match at 0..4 in a range starting at 10 becomes 10..14 in the editable.
                int start = matcher.start() + changeStart, end = matcher.end() + changeStart;
                CharSequence emojiSequence = editable.subSequence(start, end);
                Drawable emojiDrawable = createEmojiDrawable(context, emojiSequence.toString(), EMOJI_SCALE);
                if (emojiDrawable == null)
                    continue;

                editable.setSpan(new ImageSpan(emojiDrawable, ImageSpan.ALIGN_BOTTOM),
                        start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private static Drawable createEmojiDrawable(Context context, String emojiKey, float scale) {
        Drawable emoji = EmojiResources.getEmojiDrawable(context, emojiKey);
        if (emoji != null) {
            // Bounds are the intrinsic size times the scale, truncated to int. A 100x100 drawable
            // at 0.2 becomes 20x20. Without bounds it would draw at zero size inside the span.
            emoji.setBounds(0, 0, (int)(emoji.getIntrinsicWidth() * scale),
                    (int)(emoji.getIntrinsicHeight() * scale));
        }
        return emoji;
    }
}
