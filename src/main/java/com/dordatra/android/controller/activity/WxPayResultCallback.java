/*
 * Receives WeChat's payment result for the seckill order; success is not final here, and the
 * activity asks the server for the payment's result.
 */
package com.dordatra.android.controller.activity;

import android.widget.Toast;

import com.dordatra.android.R;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.wxapi.WXPayEntryActivity;

/**
 * WeChat's answer for the seckill order: a payment is checked with the server.
 */
class WxPayResultCallback implements WXPayEntryActivity.PayResultCallback {

    private final SecKillSettlementActivity activity;

    /**
     * The response argument is accepted but not kept.
     */
    WxPayResultCallback(SecKillSettlementActivity activity, JsonResponse response) {
        this.activity = activity;
    }

    @Override
    public void onPaySuccess() {
        // The settlement screen decides what to show after checking with the server.
        activity.queryPaymentResult();
    }

    @Override
    public void onPayFailed() {
        // A failure only shows a toast; the order stays open for another try.
        Toast.makeText(activity, R.string.pay_failed, Toast.LENGTH_SHORT).show();
    }
}
