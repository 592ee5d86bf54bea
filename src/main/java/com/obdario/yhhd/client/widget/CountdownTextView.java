/*
 * Shows a countdown as text. startCountdown draws the starting time at once, replaces any running
 * timer with a new one that ticks every second, redraws the text on each tick and hides the view
 * when time runs out. Ticks and the finish are also passed to an optional listener. The label and
 * display type only affect later redraws.
 */
package com.obdario.yhhd.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obdario.yhhd.client.timedown.CountDownTimer;

public class CountdownTextView extends TextView {

    /**
     * 文本显示内容
     */
    private String mLabel = "重选地点";

    private CountDownTimer countDownTimer;

    private CountDownListener mCountDownListener;

    public CountdownTextView(Context context) {
        this(context, null);
    }

    public CountdownTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountdownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 更新ui显示
     */
    private void updateShow(int type, long time) {
        // Type 0 gives the label plus minutes:seconds, with hours dropped and no zero padding, so
        // 3,725,000 ms shows as label + "2:5". Any other type gives whole seconds, so 59,999 ms
        // shows "59s".
        if (type == 0) {
            int minute = (int) (time % (1000 * 60 * 60) / (1000 * 60)); // 计算并获取分钟
            int second = (int) (time % (1000 * 60) / 1000); // 计算并获取秒数
            setText(mLabel + minute + ":" + second);
        } else {
            setText(time / 1000 + "s");
        }
    }

    public void startCountdown(long timeCount) {
        startCountdown(0, timeCount);
    }

    public void startCountdown(final int type, final long timeCount) {
        updateShow(type, timeCount);
        // Cancelling first keeps a second call from leaving two timers writing to the same view.
        stop();
        countDownTimer = new CountDownTimer(timeCount, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                updateShow(type, millisUntilFinished);
                if (mCountDownListener != null) {
                    mCountDownListener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                // The view stays GONE after it finishes, and startCountdown does not make it
                // visible again, so callers must do that before restarting.
                CountdownTextView.this.setVisibility(GONE);
                if (mCountDownListener != null) {
                    mCountDownListener.onFinish();
                }
            }
        };
        countDownTimer.start();
    }


    public void stop() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public interface CountDownListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    public void setCountDownListener(CountDownListener mCountDownListener) {
        this.mCountDownListener = mCountDownListener;
    }

    public void setLabelText(String label){
        mLabel = label;
    }

}
