package com.dordatra.android.controller.activity;

import com.dordatra.android.controller.custom.PayPwdDialog;

/**
 * The security screen's password dialog: first the current password, checked by the server; in
 * the update mode the next one is the new password.
 */
class PayPwdInputListener implements PayPwdDialog.Callback {

    private final MyinfoSecurityActivity activity;

    PayPwdInputListener(MyinfoSecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterInputPwd(String pwd) {
        activity.payPwd = pwd;
        if (activity.needVerify) {
            activity.checkPayPwd(pwd);
        } else {
            activity.resetPwd(pwd);
        }
    }
}
