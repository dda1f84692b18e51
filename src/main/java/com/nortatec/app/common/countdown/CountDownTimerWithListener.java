/*
 * Forwards the countdown's tick and finish callbacks to a single optional listener, so callers can
 * observe a timer without subclassing it. The listener can be set or replaced at any time, and
 * while none is set the callbacks are dropped.
 */
package com.nortatec.app.common.countdown;

import android.os.CountDownTimer;

public class CountDownTimerWithListener extends CountDownTimer {
    private TickListener tickListener;

    /**
     * @param millisInFuture    总时间
     * @param countDownInterval 多少秒发送一次消息
     */
    public CountDownTimerWithListener(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The null check lets the timer start before any listener is attached.
        if (tickListener != null)
            tickListener.onTick(millisUntilFinished);
    }

    @Override
    public void onFinish() {
        if (tickListener != null)
            tickListener.onFinish();
    }


    public void setTickListener(TickListener listener) {
        this.tickListener = listener;
    }

    public interface TickListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }
}
