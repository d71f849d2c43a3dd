/*
 * Declares the login call and its three-way callback. The two AUTH_TYPE constants are the strings
 * "1" and "2", for use as the authType argument.
 */
package com.dordatra.android.model.api;

import com.dordatra.android.model.network.JsonResponse;

public interface LoginService {
    String AUTH_TYPE_PRIMARY = "1";
    String AUTH_TYPE_SECONDARY = "2";
    void authLogin(String authType, String authCode, String sysType,
                   String sysVersion, String clientIdentified, String jpushId, String channel,
                   final LoginCallback callback);

    /**
     * 登录接口回调
     */
    interface LoginCallback {
        void onSuccess(JsonResponse response);
        void onFailure(String resultMsg);
        void onNoResponse();
    }
}
