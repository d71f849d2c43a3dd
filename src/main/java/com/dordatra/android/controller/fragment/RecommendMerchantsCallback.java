/*
 * Passes a recommended-merchants reply to the exchange-merchant or consume-earn fragment that
 * asked for it. The reply is stored on that fragment's recommendTask, and the task is posted to
 * the fragment's handler to do the work there.
 */
package com.dordatra.android.controller.fragment;

import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;

/**
 * A page of the recommended merchants, handed to the fragment's task on the main thread.
 */
class RecommendMerchantsCallback implements ApiClient.ResultCallback {

    private ExchangeMerchantFragment exchangeFragment;
    private ConsumeEarnFragment consumeFragment;

    RecommendMerchantsCallback(ExchangeMerchantFragment fragment) {
        exchangeFragment = fragment;
    }

    RecommendMerchantsCallback(ConsumeEarnFragment fragment) {
        consumeFragment = fragment;
    }

    @Override
    public void onResult(JsonResponse response) {
        if (exchangeFragment != null) {
            // The response is set before the post so the task finds it when it runs. A later reply
            // arriving first overwrites it.
            exchangeFragment.recommendTask.response = response;
            exchangeFragment.handler.post(exchangeFragment.recommendTask);
        } else {
            consumeFragment.recommendTask.response = response;
            consumeFragment.handler.post(consumeFragment.recommendTask);
        }
    }
}
