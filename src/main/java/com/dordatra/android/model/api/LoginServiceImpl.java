/*
 * Sends authLogin as a form post to userCenter/v4.0/authLogin and maps the reply onto
 * LoginCallback. A null response gives onNoResponse, isSuccess gives onSuccess, and anything else
 * gives onFailure with the response message.
 */
package com.dordatra.android.model.api;

import android.text.TextUtils;

import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;

import java.util.TreeMap;

public class LoginServiceImpl implements LoginService {

    @Override
    public void authLogin(String authType, String authCode, String sysType, String sysVersion,
                          String clientIdentified, String jpushId, String channel, final LoginCallback callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("authType", authType);
        params.put("authCode", authCode);
        params.put("sysType", sysType);
        params.put("sysVersion", sysVersion);
        // clientIdentified and jpushId are added only when non-empty, and the request is still
        // sent without them. authType, authCode, sysType, sysVersion and channel are always put,
        // even if null.
        if (!TextUtils.isEmpty(clientIdentified)) {
            params.put("clientIdentified", clientIdentified);
        }
        if (!TextUtils.isEmpty(jpushId)) {
            params.put("jpushId", jpushId);
        }
        params.put("channel", channel);

        ApiClient apiClient = new ApiClient(new ApiClient.ResultCallback() {
            @Override
            public void onResult(JsonResponse response) {
                if (callback != null) {
                    if (response != null) {
                        if (response.isSuccess()) {
                            callback.onSuccess(response);
                        } else {
                            callback.onFailure(response.getMsg());
                        }
                    } else {
                        callback.onNoResponse();
                    }
                }
            }
        });
        apiClient.postForm(params, "userCenter/v4.0/authLogin");
    }
}
