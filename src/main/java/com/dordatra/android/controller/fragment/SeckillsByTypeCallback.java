package com.dordatra.android.controller.fragment;

import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;

/**
 * A page of the seckills of one type, after the cursor, handed to the fragment's task on the main thread.
 */
class SeckillsByTypeCallback implements ApiClient.ResultCallback {

    private final SecKillFragment fragment;

    SeckillsByTypeCallback(SecKillFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(JsonResponse response) {
        fragment.lastTimeTask.response = response;
        fragment.handler.post(fragment.lastTimeTask);
    }
}
