package com.jalmezo.platform.activity.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.jalmezo.platform.common.DALUtils;

/**
 * Countdown of a get-code button. start() disables the button and shows the seconds left on each
 * tick; when the time is up the button gets its text back and is enabled again, so a new code
 * can be asked for only after the countdown.
 */
public class DALCountDownBt {

    private final Context context;
    private final TextView button;
    private final String defaultText;
    private final CountDownTimer timer;
    private boolean isFinish = true;

    /**
     * @param button            the button whose text and enabled state follow the countdown
     * @param millisInFuture    length of the countdown in ms
     * @param countDownInterval time between ticks in ms
     * @param defaultText       text shown again when the countdown ends
     */
    public DALCountDownBt(Context context, TextView button, long millisInFuture, long countDownInterval, String defaultText) {
        this.context = context;
        this.button = button;
        this.defaultText = defaultText;
        this.timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounded up, so a 60000 ms countdown starts at 60 and ends at 1.
                long seconds = (millisUntilFinished + 999) / 1000;
                DALCountDownBt.this.button.setText(String.format(
                        DALUtils.getStringByR(DALCountDownBt.this.context, "dal_count_down"), seconds));
            }

            @Override
            public void onFinish() {
                DALCountDownBt.this.button.setText(DALCountDownBt.this.defaultText);
                DALCountDownBt.this.button.setEnabled(true);
                isFinish = true;
            }
        };
    }

    /**
     * Starts the countdown; a running one starts again from the full length.
     */
    public void start() {
        isFinish = false;
        button.setEnabled(false);
        timer.start();
    }

    /**
     * True before the first start() and after the countdown has ended.
     */
    public boolean isFinish() {
        return isFinish;
    }
}
