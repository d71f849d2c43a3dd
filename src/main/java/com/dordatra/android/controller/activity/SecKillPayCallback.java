package com.dordatra.android.controller.activity;

import com.dordatra.android.model.network.JsonResponse;

/**
 * The seckill order is made: its number is kept and it is paid with WeChat or Alipay, as chosen.
 */
class SecKillPayCallback extends LoadingCallback {

    private final SecKillSettlementActivity activity;

    SecKillPayCallback(SecKillSettlementActivity activity) {
        super(activity, 0);
        this.activity = activity;
    }

    @Override
    void onSuccess(JsonResponse response) {
        activity.orderNo = response.getString("orderNo");
        if (activity.wxPayRadio.isChecked()) {
            activity.startWxPay(response);
        } else {
            activity.startPayPolling(response);
        }
    }
}
