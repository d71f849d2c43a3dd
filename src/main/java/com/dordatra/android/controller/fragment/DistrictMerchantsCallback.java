/*
 * Passes a district-merchants reply to the exchange-merchant or consume-earn fragment that asked
 * for it. The reply is stored on that fragment's districtTask, and the task is posted to the
 * fragment's handler. The handler then runs the task, instead of the task running inside this
 * callback.
 */
package com.dordatra.android.controller.fragment;

import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;

/**
 * A page of the chosen district's merchants, handed to the fragment's task on the main thread.
 */
class DistrictMerchantsCallback implements ApiClient.ResultCallback {

    private ExchangeMerchantFragment exchangeFragment;
    private ConsumeEarnFragment consumeFragment;

    DistrictMerchantsCallback(ExchangeMerchantFragment fragment) {
        exchangeFragment = fragment;
    }

    DistrictMerchantsCallback(ConsumeEarnFragment fragment) {
        consumeFragment = fragment;
    }

    @Override
    public void onResult(JsonResponse response) {
        if (exchangeFragment != null) {
            // The response is set before the post, so the task finds it when it runs. A second
            // reply arriving first would overwrite it.
            exchangeFragment.districtTask.response = response;
            exchangeFragment.handler.post(exchangeFragment.districtTask);
        } else {
            consumeFragment.districtTask.response = response;
            consumeFragment.handler.post(consumeFragment.districtTask);
        }
    }
}
