package com.dordatra.android.controller.activity;

import android.app.Activity;
import android.os.Handler;

import com.alipay.sdk.app.PayTask;
import com.dordatra.android.model.network.JsonResponse;

import java.util.Map;

/**
 * Pays the seckill order with Alipay (payV2 waits for the buyer, so this runs on its own thread)
 * and hands the answer to the screen's handler as message 1.
 */
class PayParamsRunnable implements Runnable {

    private final Activity activity;
    private final Handler handler;
    private final JsonResponse response;

    PayParamsRunnable(SecKillSettlementActivity activity, JsonResponse response) {
        this(activity, activity.handler, response);
    }

    PayParamsRunnable(Activity activity, Handler handler, JsonResponse response) {
        this.activity = activity;
        this.handler = handler;
        this.response = response;
    }

    @Override
    public void run() {
        Map<String, String> result = new PayTask(activity).payV2(response.getString("payParams"), true);
        handler.sendMessage(handler.obtainMessage(1, result));
    }
}
