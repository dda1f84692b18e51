/*
 * Builds a placeholder tile for adding a picture: a large grey plus sign near the top and a label
 * pinned to the bottom, both centred horizontally. The children are created in code during
 * construction, so no layout resource is needed. setText changes only the label.
 */
package com.nortatec.app.auction.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortatec.app.common.utils.DimenUtils;

public class AttachmentView extends RelativeLayout {

    private TextView plusView;
    private TextView labelView;

    public AttachmentView(Context context) {
        this(context, null);
    }

    public AttachmentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AttachmentView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The shorter constructors all chain here, so initViews runs once per instance whichever
     * constructor is used. The four-argument RelativeLayout constructor exists from API level 21.
     */
    public AttachmentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {

        plusView = new TextView(getContext());
        LayoutParams plusLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        plusLayoutParams.addRule(CENTER_HORIZONTAL);
        // Places the plus 8dp below the top edge, converted to pixels for the screen density.
        plusLayoutParams.topMargin = DimenUtils.dp2px(getContext(), 8.0F);
        plusView.setLayoutParams(plusLayoutParams);
        addView(plusView);
        // Sizes are given in dip rather than sp, so the system font scale does not enlarge the
        // plus or the label.
        plusView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        plusView.setTextColor(Color.parseColor("#E0E0E0"));
        plusView.setText("+");

        labelView = new TextView(getContext());
        LayoutParams labelLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelLayoutParams.addRule(CENTER_HORIZONTAL);
        // Bottom alignment plus a 10dp margin keeps the label at the lower edge whatever height
        // the tile is given.
        labelLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
        labelLayoutParams.bottomMargin = DimenUtils.dp2px(getContext(), 10.0F);
        labelView.setLayoutParams(labelLayoutParams);
        addView(labelView);
        labelView.setText("添加图片");
        labelView.setTextColor(Color.parseColor("#E0E0E0"));
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
    }

    /**
     * labelView is assigned during construction, so the check only matters for a call made before
     * initViews has run.
     */
    public void setText(String label) {
        if (labelView != null) {
            labelView.setText(label);
        }
    }
}
