/*
 * Click handler for retrying the pay password on the top-up settlement screen. It calls
 * onPayPwdRequested with the password captured at construction.
 */
package com.dordatra.android.controller.activity;

import android.view.View;

/**
 * Asks for the pay password again.
 */
class RetryListener implements View.OnClickListener {

    private final PhoneFlowSettlementActivity activity;
    private final String pwd;

    RetryListener(PhoneFlowSettlementActivity activity, String pwd) {
        this.activity = activity;
        this.pwd = pwd;
    }

    @Override
    public void onClick(View v) {
        activity.onPayPwdRequested(pwd);
    }
}
