/*
 * Countdown callbacks: a tick with the milliseconds left, then finish.
 */
package com.dordatra.android.view.activity;

/**
 * 倒计时监听
 */
public interface CountdownListener {
    
    void onTick(long millisUntilFinished);
    
    void onFinish();
    
}
