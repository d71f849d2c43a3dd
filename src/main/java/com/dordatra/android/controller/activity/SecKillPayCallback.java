package com.dordatra.android.controller.activity;

import android.widget.Toast;

import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;

/**
 * The seckill order is made: its number is kept and it is paid with WeChat or Alipay, as chosen.
 */
class SecKillPayCallback implements ApiClient.ResultCallback {

    private final SecKillSettlementActivity activity;

    SecKillPayCallback(SecKillSettlementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(JsonResponse response) {
        activity.hideLoading();
        if (response == null) {
            return;
        }
        if (response.isSuccess()) {
            activity.orderNo = response.getString("orderNo");
            if (activity.wxPayRadio.isChecked()) {
                activity.startWxPay(response);
            } else {
                activity.startPayPolling(response);
            }
        } else {
            Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }
}
