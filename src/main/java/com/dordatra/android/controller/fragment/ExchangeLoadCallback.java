package com.dordatra.android.controller.fragment;

import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;

/**
 * A page of the online exchange goods, handed to the fragment's task on the main thread.
 */
class ExchangeLoadCallback implements ApiClient.ResultCallback {

    private final ExchangeComFragment fragment;

    ExchangeLoadCallback(ExchangeComFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(JsonResponse response) {
        fragment.commodityTask.response = response;
        fragment.handler.post(fragment.commodityTask);
    }
}
