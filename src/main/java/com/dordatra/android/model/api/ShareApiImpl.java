/*
 * Reports a finished share by posting userId, loginToken and shareUrl as a form. The reply goes to
 * the ShareCallback as onSuccess, onFailure with its message, or onNoResponse when the response is
 * null.
 */
package com.dordatra.android.model.api;

import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;

import java.util.TreeMap;

public class ShareApiImpl implements ShareApi {
    @Override
    public void completeShare(String userId, String shareId, String token, final ShareCallback callback) {
        ApiClient client = new ApiClient(new ApiClient.ResultCallback() {
            @Override
            public void onResult(JsonResponse jsonResp) {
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
        TreeMap<String, String> params = new TreeMap<>();
        params.put("userId", userId);
        params.put("loginToken", token);
        // The shareId argument is what fills the shareUrl field.
        params.put("shareUrl", shareId);

        client.postForm(params, "userCenter/user/v4.0/completeShare");
    }
}
