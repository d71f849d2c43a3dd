package com.dordatra.android.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts a remaining time down in the given TextView as HH:mm:ss.S, every 100 ms, until 0.
 */
public class CountdownTimer {

    private final TextView textView;
    private CountDownTimer timer;

    public CountdownTimer(TextView textView) {
        this.textView = textView;
    }

    /**
     * Starts counting down millis; a running countdown is stopped first.
     */
    public void startCountdown(long millis) {
        stopCountdown();
        textView.setText(CommonUtils.formatElapsedTime(millis));
        timer = new CountDownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                textView.setText(CommonUtils.formatElapsedTime(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                textView.setText(CommonUtils.formatElapsedTime(0));
            }
        };
        timer.start();
    }

    public void start(long millis) {
        startCountdown(millis);
    }

    public void stopCountdown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void cancel() {
        stopCountdown();
    }
}
