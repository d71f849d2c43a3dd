/*
 * Passes a nearby-merchants reply to the exchange-merchant or consume-earn fragment that asked for
 * it. The reply is stored on that fragment's nearbyTask, and the task is posted to the fragment's
 * handler to do the work there.
 */
package com.dordatra.android.controller.fragment;

import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;

/**
 * A page of the nearby merchants, handed to the fragment's task on the main thread.
 */
class NearbyMerchantsCallback implements ApiClient.ResultCallback {

    private ExchangeMerchantFragment exchangeFragment;
    private ConsumeEarnFragment consumeFragment;

    NearbyMerchantsCallback(ExchangeMerchantFragment fragment) {
        exchangeFragment = fragment;
    }

    NearbyMerchantsCallback(ConsumeEarnFragment fragment) {
        consumeFragment = fragment;
    }

    @Override
    public void onResult(JsonResponse response) {
        if (exchangeFragment != null) {
            // The response is set before the post so the task finds it when it runs. A later reply
            // arriving first overwrites it.
            exchangeFragment.nearbyTask.response = response;
            exchangeFragment.handler.post(exchangeFragment.nearbyTask);
        } else {
            consumeFragment.nearbyTask.response = response;
            consumeFragment.handler.post(consumeFragment.nearbyTask);
        }
    }
}
