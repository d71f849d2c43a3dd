package com.dordatra.android.model.api;

import com.dordatra.android.model.network.JsonResponse;

public interface ShareApi {

    /**
     * 分享完成后调用
     *
     * @param userId
     * @param shareId
     * @param token
     * @param callback
     */
    void completeShare(String userId, String shareId, String token, ShareCallback callback);

    /**
     * ShareApiImpl calls onNoResponse when no reply object arrives, and onFailure, with the
     * message only, for an unsuccessful one.
     */
    interface ShareCallback {

        void onNoResponse();

        void onSuccess(JsonResponse jsonResp);

        void onFailure(String msg);
    }
}
