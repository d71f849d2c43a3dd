/*
 * Click handler for the retry choice after a wrong pay password on the home screen. It reopens the
 * password prompt, passing back the password captured when the listener was made.
 */
package com.dordatra.android.controller.activity;

import android.view.View;

/**
 * Asks for the pay password again.
 */
class PwdErrorRetryListener implements View.OnClickListener {

    private final MainActivity activity;
    private final String pwd;

    PwdErrorRetryListener(MainActivity activity, String pwd) {
        this.activity = activity;
        this.pwd = pwd;
    }

    @Override
    public void onClick(View v) {
        activity.onPayPwdRequested(pwd);
    }
}
