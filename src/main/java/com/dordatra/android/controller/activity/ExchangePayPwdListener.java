/*
 * Links the pay password dialog to the settlement screen: once a password is entered, it goes
 * unchanged to submitExchange, which sends the exchange.
 */
package com.dordatra.android.controller.activity;

import com.dordatra.android.controller.custom.PayPwdDialog;

/**
 * The pay password entered sends the exchange.
 */
class ExchangePayPwdListener implements PayPwdDialog.Callback {

    private final ExchangeSettlementActivity activity;

    ExchangePayPwdListener(ExchangeSettlementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterInputPwd(String pwd) {
        activity.submitExchange(pwd);
    }
}
