package com.dordatra.android.controller.activity;

import com.dordatra.android.controller.custom.PayPwdDialog;

/**
 * Checks the pay password entered in the "me" screen's dialog.
 */
class PayPwdInputCallback implements PayPwdDialog.Callback {

    private final MyInfoActivity activity;

    PayPwdInputCallback(MyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterInputPwd(String pwd) {
        activity.checkPayPwd(pwd);
    }
}
