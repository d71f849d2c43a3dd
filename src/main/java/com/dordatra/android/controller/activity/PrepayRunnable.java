package com.dordatra.android.controller.activity;

import com.dordatra.android.model.network.JsonResponse;

/**
 * Pays the scanned order with Alipay, as PayParamsRunnable pays the seckill order, and hands the
 * answer to the screen's handler as message 1.
 */
class PrepayRunnable extends PayParamsRunnable {

    PrepayRunnable(QRCodePayActivity activity, JsonResponse response) {
        super(activity, activity.handler, response);
    }
}
