/*
 * Click handler for retrying the pay password on the scan-to-pay screen. It calls
 * onPayPwdRequested with the password string captured when the listener was created.
 */
package com.dordatra.android.controller.activity;

import android.view.View;

/**
 * Asks for the pay password again.
 */
class QrPayRetryListener implements View.OnClickListener {

    private final QRCodePayActivity activity;
    private final String pwd;

    QrPayRetryListener(QRCodePayActivity activity, String pwd) {
        this.activity = activity;
        this.pwd = pwd;
    }

    @Override
    public void onClick(View v) {
        activity.onPayPwdRequested(pwd);
    }
}
