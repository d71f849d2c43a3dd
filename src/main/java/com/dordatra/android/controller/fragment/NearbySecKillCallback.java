package com.dordatra.android.controller.fragment;

import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;

/**
 * A page of the seckills near the located place, handed to the fragment's task on the main thread.
 */
class NearbySecKillCallback implements ApiClient.ResultCallback {

    private final SecKillFragment fragment;

    NearbySecKillCallback(SecKillFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(JsonResponse response) {
        fragment.pagedTask.response = response;
        fragment.handler.post(fragment.pagedTask);
    }
}
