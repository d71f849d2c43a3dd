package com.dordatra.android.model.api;

import com.dordatra.android.model.network.JsonResponse;

/**
 * desc   : 获取app页面数据
 */
public interface AppPageApi {

    /**
     * 获取app页面接口数据
     *
     * @param token
     * @param userId
     * @param pageType
     * @param sysVersion
     * @param sysTypeApp
     * @param callback
     */
    void getAppPageData(String token, String userId, String pageType, String sysVersion, String sysTypeApp, AppPageCallback callback);

    /**
     * An unsuccessful reply goes to onFailure with the message; no reply object at all goes to
     * onNoResponse.
     */
    interface AppPageCallback {
        void onNoResponse();

        void onSuccess(JsonResponse jsonResp);

        void onFailure(String msg);
    }
}
