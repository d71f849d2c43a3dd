package com.dordatra.android.controller.fragment;

import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;

/**
 * A page of the seckills of the chosen district, handed to the fragment's task on the main thread.
 */
class OfflineSecKillCallback implements ApiClient.ResultCallback {

    private final SecKillFragment fragment;

    OfflineSecKillCallback(SecKillFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(JsonResponse response) {
        fragment.pagedTask.response = response;
        fragment.handler.post(fragment.pagedTask);
    }
}
