/*
 * Hands the pay password typed into PayPwdDialog, unchanged, to the top-up settlement screen's
 * submitExchange, so one listener instance belongs to one settlement screen.
 */
package com.dordatra.android.controller.activity;

import com.dordatra.android.controller.custom.PayPwdDialog;

/**
 * The pay password entered sends the top-up exchange.
 */
class PayPwdCallback implements PayPwdDialog.Callback {

    private final PhoneFlowSettlementActivity activity;

    PayPwdCallback(PhoneFlowSettlementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterInputPwd(String pwd) {
        // The password is passed on as typed; any checks on it are left to submitExchange.
        activity.submitExchange(pwd);
    }
}
