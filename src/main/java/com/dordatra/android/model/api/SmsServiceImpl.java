/*
 * Posts the mobile number as the only form field to the userCenter sendValiCode path and maps the
 * reply onto the ResultCallback.
 */
package com.dordatra.android.model.api;

import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;

import java.util.TreeMap;

public class SmsServiceImpl implements SmsService {
    @Override
    public void sendVerificationCode(String mobileNumber, final ResultCallback callback) {

        TreeMap<String, String> map = new TreeMap<>();
        // Unlike the other services, no loginToken or userId is sent, so this call can be made
        // without a login token.
        map.put("mobileNumber", mobileNumber);

        new ApiClient(new ApiClient.ResultCallback() {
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
        }).postForm(map, "userCenter/v4.0/sendValiCode");
    }
}
