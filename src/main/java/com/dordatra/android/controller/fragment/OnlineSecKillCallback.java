package com.dordatra.android.controller.fragment;

import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;

/**
 * A page of the latest seckills, after the cursor, handed to the fragment's task on the main thread.
 */
class OnlineSecKillCallback implements ApiClient.ResultCallback {

    private final SecKillFragment fragment;

    OnlineSecKillCallback(SecKillFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(JsonResponse response) {
        fragment.onlineTask.response = response;
        fragment.handler.post(fragment.onlineTask);
    }
}
