/*
 * Shows text cut to showMaxLine lines ending in "..." and a colored tip label, and switches to the
 * full text and back on click. The setText override shows empty text, or any text when showMaxLine
 * is 0, unchanged. Expanded text is shown in full with an optional tip. Collapsed text waits for
 * the first pre-draw; then applyText lays out the full text, ellipsizeLayout cuts it at the last
 * allowed line and appendToggleText adds the tip. originalText keeps the uncut text so that
 * onClick, expand and collapse can re-render it.
 */
package com.nortatec.app.commonapp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatTextView;

import com.nortatec.app.commonapp.R;

/**
 * @Title: ExpandableTextView
 * @Description:
 * 自定义可折叠、展开文本（支持最大行数设置，支持折叠、展开按钮颜色、样式定义）。
 */
public class ExpandableTextView extends AppCompatTextView implements View.OnClickListener {


    /**
     * Full text most recently passed through the expanded or collapsed path; the cut version shown
     * on screen is never stored here.
     */
    private CharSequence originalText;

    private boolean expanded;

    /**
     * Stays false until the first pre-draw; before that, collapsed text is applied from a pre-draw
     * listener because the layout needed for counting lines does not exist yet.
     */
    private boolean textLaidOut;

    /**
     * A value of 0 turns folding off, since setText then shows text unchanged.
     */
    private int showMaxLine = DEFAULT_SHOW_LINES;

    private OnExpandStateListener clickListener;

    /**
     * 0 puts two non-breaking spaces before the tip and reserves room for the spaces plus the
     * label on the last line; any other value adds only the label.
     */
    private int tipGravity;

    /**
     * Without attrs this stays 0, which as an ARGB color is fully transparent.
     */
    private int tipColor;

    /**
     * Label shown while collapsed, defaulting to 展开; expandText below is the label shown while
     * expanded, defaulting to 收起.
     */
    private String foldText;

    private String expandText;

    private boolean showTipAfterExpand;

    private static final String ELLIPSIS = "...";

    private static final int DEFAULT_SHOW_LINES = 4;

    private static final String COLLAPSE_TEXT = "收起";

    private static final String EXPAND_TEXT = "展开";

    private static final int DEFAULT_TIP_COLOR = Color.WHITE;

    private static final int DEFAULT_TIP_GRAVITY = 0;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FoldTextView);
            showMaxLine = typedArray.getInt(R.styleable.FoldTextView_showMaxLine, DEFAULT_SHOW_LINES);
            tipGravity = typedArray.getInt(R.styleable.FoldTextView_tipGravity, DEFAULT_TIP_GRAVITY);
            tipColor = typedArray.getColor(R.styleable.FoldTextView_tipColor, DEFAULT_TIP_COLOR);
            foldText = typedArray.getString(R.styleable.FoldTextView_foldText);
            expandText = typedArray.getString(R.styleable.FoldTextView_expandText);
            showTipAfterExpand = typedArray.getBoolean(R.styleable.FoldTextView_showTipAfterExpand, false);
            typedArray.recycle();
        }

        if (TextUtils.isEmpty(expandText))
            expandText = COLLAPSE_TEXT;

        if (TextUtils.isEmpty(foldText))
            foldText = EXPAND_TEXT;

        setOnClickListener(this);

        // Text from the layout XML was set before showMaxLine was read, so apply it again.
        if (!TextUtils.isEmpty(getText()))
            setText(getText());
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setClickListener(OnExpandStateListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void setText(final CharSequence text, final BufferType type) {
        // TextView's one-argument setText forwards here, so every text change takes this path,
        // including the re-renders from onClick.
        if (TextUtils.isEmpty(text) || showMaxLine == 0) {
            super.setText(text, type);
        } else {
            if (expanded) {
                // While expanded, the text argument becomes originalText and is rendered in full
                // plus the tip.
                originalText = text;
                appendToggleText(new SpannableStringBuilder(text), type);
            } else {
                // The listener removes itself so it runs only once, then sets textLaidOut so that
                // later collapsed texts are applied directly.
                if (!textLaidOut) {
                    (getViewTreeObserver()).addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        public boolean onPreDraw() {
                            (getViewTreeObserver()).removeOnPreDrawListener(this);
                            textLaidOut = true;
                            applyText(text, type);
                            return true;
                        }
                    });
                } else {
                    applyText(text, type);
                }
            }
        }
    }

    /**
     * 展开且不要求展开后显示提示时，不追加提示文字
     */
    private void appendToggleText(SpannableStringBuilder builder, BufferType type) {
        // The tip is added when collapsed, and when expanded only if showTipAfterExpand is set;
        // otherwise the builder is shown as it is.
        if (!expanded || showTipAfterExpand) {
            // 左侧添加空格
            if (tipGravity == DEFAULT_TIP_GRAVITY) {
                builder.append(Html.fromHtml("&nbsp;&nbsp;")); // 左侧空两格，供“收起”/“展开” 显示
            }

            // tipTextLen marks how many trailing characters the color span covers, which is just
            // the label; e.g. 展开 appended after "abc..." and two spaces gives a span over the
            // final 2 characters.
            int tipTextLen;
            // When expanded with tipGravity 0, four non-breaking spaces precede the label, two
            // from above and two here; when collapsed there are two.
            if (expanded) {
                tipTextLen = expandText.length();

                // 添加空格
                builder.append(Html.fromHtml("&nbsp;&nbsp;")); // 左侧空两格，供“收起”/“展开” 显示
                builder.append(expandText); // 加上收起
            } else {
                tipTextLen = foldText.length();
                builder.append(foldText); // 加上展开
            }

            // 设置未展开内容-提示区域
            builder.setSpan(new ForegroundColorSpan(tipColor), builder.length() - tipTextLen, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE); // 设值局部样式
        }
        // super.setText skips the override, so this call does not re-enter folding.
        super.setText(builder, type);
    }

    private void applyText(CharSequence text, BufferType type) {
        originalText = text;
        Layout layout = getLayout();

        // The full text is set first when there is no layout or the layout shows other text, so
        // that line counts are measured on the uncut text.
        if (layout == null || (layout.getText().equals(originalText) == false)) {
            super.setText(originalText, type);
            layout = getLayout();
        }

        // If there is still no layout after setting the text, the cut waits for the next global
        // layout; the listener removes itself so it runs once.
        if (layout == null) {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    ellipsizeLayout(getLayout(), type);
                }
            });
        } else {
            ellipsizeLayout(layout, type);
        }
    }

    private void ellipsizeLayout(Layout layout, BufferType type) {
        // Text that fits is left in full with no tip, and clicks are turned off since there is
        // nothing to toggle.
        if (layout.getLineCount() <= showMaxLine) {
            setClickable(false);
        } else {
            setClickable(true);

            SpannableStringBuilder builder = new SpannableStringBuilder();

            // Line showMaxLine - 1 is the last one kept; with the default of 4 it is line index 3.
            int lineStart = layout.getLineStart(showMaxLine - 1);
            int lineEnd = layout.getLineVisibleEnd(showMaxLine - 1);
            TextPaint paint = getPaint();

            //盛放行末省略号
            StringBuilder lastlineEllipsisBuilder = new StringBuilder(ELLIPSIS);

            //如果提示方向为向左合计添加空格
            if (tipGravity == DEFAULT_TIP_GRAVITY) {
                lastlineEllipsisBuilder.append(Html.fromHtml("&nbsp;&nbsp;"));
                lastlineEllipsisBuilder.append(foldText);
            }
            // The measured width is the space the tail needs: the ellipsis alone, or with
            // tipGravity 0 the ellipsis, two spaces and the fold label.
            String testString = lastlineEllipsisBuilder.toString();
            float ellipsisLen = paint.measureText(testString);

            //最后一行末尾需让出的文字数量
            int lastLineEndIndex = paint.breakText(originalText, lineStart, lineEnd, false, ellipsisLen, null);

            //截取所需的字符串
            int specBuilderEnd = lineEnd - (lastLineEndIndex + 1);
            // breakText counted how many characters from the start of the last kept line fit in
            // the tail's width, and specBuilderEnd drops one more than that from the line's end;
            // e.g. lineEnd 80 and a count of 6 give 73, keeping characters 0 to 72.
            CharSequence specBuilderCs = originalText.subSequence(0, specBuilderEnd);// 从0开始截取规定行数文本

            //合并 展示文本，省略号，提示文本
            builder.append(specBuilderCs);
            builder.append(ELLIPSIS);

            appendToggleText(builder, type);
        }
    }


    /**
     * None of these setters re-render; each new value takes effect on the next setText, such as
     * the one onClick makes.
     */
    public void setShowMaxLine(int showMaxLine) {
        this.showMaxLine = showMaxLine;
    }

    public void setFoldText(String foldText) {
        this.foldText = foldText;
    }

    public void setExpandText(String expandText) {
        this.expandText = expandText;
    }

    public void setTipGravity(int tipGravity) {
        this.tipGravity = tipGravity;
    }

    public void setTipColor(int tipColor) {
        this.tipColor = tipColor;
    }

    public void setShowTipAfterExpand(boolean showTipAfterExpand) {
        this.showTipAfterExpand = showTipAfterExpand;
    }

    /**
     * The listener hears the new state before the text is re-rendered; expand and collapse below
     * do not notify it.
     */
    @Override
    public void onClick(View v) {
        expanded = !expanded;

        if (clickListener != null) clickListener.onExpandChanged(expanded);

        //刷新
        setText(originalText);
    }

    /**
     * 折叠文本
     */
    public void collapse() {
        // Unlike onClick, this does not notify the listener; it re-renders whatever originalText
        // holds.
        expanded = false;
        setText(originalText);
    }


    /**
     * 展开文本
     */
    public void expand() {
        expanded = true;
        setText(originalText);
    }

    public interface OnExpandStateListener {
        void onExpandChanged(boolean isExpanded);
    }
}
