/*
 * Receives WeChat's payment result for the scanned-code order: success shows the paid state
 * through PayHandler, failure a short toast.
 */
package com.dordatra.android.controller.activity;

import android.widget.Toast;

import com.dordatra.android.R;
import com.dordatra.android.wxapi.WXPayEntryActivity;

/**
 * WeChat's answer for the scanned order.
 */
class WxPayCallback implements WXPayEntryActivity.PayResultCallback {

    private final QRCodePayActivity activity;

    WxPayCallback(QRCodePayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPaySuccess() {
        // The wx_pay string tells the paid view which way was used.
        PayHandler.showPaid(activity, R.string.wx_pay);
    }

    @Override
    public void onPayFailed() {
        Toast.makeText(activity, R.string.pay_failed, Toast.LENGTH_SHORT).show();
    }
}
