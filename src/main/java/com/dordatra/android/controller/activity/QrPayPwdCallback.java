package com.dordatra.android.controller.activity;

import com.dordatra.android.controller.custom.PayPwdDialog;

/**
 * The pay password entered pays the scanned order with coins.
 */
class QrPayPwdCallback implements PayPwdDialog.Callback {

    private final QRCodePayActivity activity;

    QrPayPwdCallback(QRCodePayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterInputPwd(String pwd) {
        activity.submitKbPay(pwd);
    }
}
