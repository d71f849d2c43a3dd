package com.dordatra.android.controller.activity;

import com.dordatra.android.controller.custom.PayPwdDialog;

/**
 * Checks the pay password entered in the home screen's dialog, which has closed by then.
 */
class PayPwdConfirmListener implements PayPwdDialog.Callback {

    private final MainActivity activity;

    PayPwdConfirmListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterInputPwd(String pwd) {
        activity.verifyPayPwd(null, pwd);
    }
}
