/*
 * Fetches page data for the app by GET. The five arguments go into a TreeMap sent with getForm,
 * and the ApiClient callback maps the reply to onSuccess, to onFailure with the message, or to
 * onNoResponse when the response is null.
 */
package com.dordatra.android.model.api;

import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;

import java.util.TreeMap;

public class AppPageApiImpl implements AppPageApi {
    @Override
    public void getAppPageData(String loginToken, String userId, String pageType, String sysVersion, String sysType, final AppPageCallback callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("loginToken", loginToken);
        params.put("userId", userId);
        params.put("pageType", pageType);
        params.put("sysVersion", sysVersion);
        params.put("sysType", sysType);

        ApiClient apiClient = new ApiClient(new ApiClient.ResultCallback() {
            @Override
            public void onResult(JsonResponse jsonResp) {
                // A null callback is allowed; the request still runs and its result is dropped.
                if (null != callback) {
                    if (jsonResp != null) {
                        if (jsonResp.isSuccess()) {
                            callback.onSuccess(jsonResp);
                        } else {
                            callback.onFailure(jsonResp.getMsg());
                        }
                    } else {
                        callback.onNoResponse();
                    }
                }
            }
        });

        apiClient.getForm(params, "userCenter/v4.0/appPageData");
    }
}
