/*
 * Touch listener that keeps vertical drags inside a multi-line EditText whose text overflows.
 * While such a drag lasts, the parent is told not to intercept touches, and the hold is released
 * when the finger lifts.
 */
package com.nortatec.app.auction.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * EditText禁止上下级View消费滑动事件 return false不消费事件
 */
public class EditTextScrollTouchListener implements View.OnTouchListener {

    private EditText editText;

    public EditTextScrollTouchListener(EditText editText){
        this.editText = editText;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(v.getId() == this.editText.getId() && canScroll(this.editText)){
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if(event.getAction() == MotionEvent.ACTION_UP){
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        // Returning false leaves the event to the EditText, so typing, selection and its own
        // scrolling still work.
        return false;
    }

    private boolean canScroll(EditText editText){
        boolean canScrollVertically = false;

        int scrollY = editText.getScrollY(); // 滚动高度
        // Gives the text height minus the visible content height. For example, 300px of text in a
        // 200px box with 10px top and bottom padding gives 120.
        int scrollRange = editText.getLayout().getHeight() - // 文本内容高度
                (editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom());

        // When the text fits, the range is zero or negative. With -20 and scrollY 0, both tests
        // below fail and the result is false.
        if(scrollRange == 0){
            return false;
        }
        if(scrollY > 0 || scrollY < scrollRange - 1){
            canScrollVertically = true;
        }
        return canScrollVertically;
    }
}
