/*
 * Retry button handler that reopens the pay password prompt on the settlement screen, passing
 * along the password stored at construction.
 */
package com.dordatra.android.controller.activity;

import android.view.View;

/**
 * Asks for the pay password again.
 */
class ExchangeRetryListener implements View.OnClickListener {

    private final ExchangeSettlementActivity activity;
    private final String pwd;

    ExchangeRetryListener(ExchangeSettlementActivity activity, String pwd) {
        this.activity = activity;
        this.pwd = pwd;
    }

    @Override
    public void onClick(View v) {
        // The balance check calls this same method with an empty string.
        activity.onPayPwdRequested(pwd);
    }
}
