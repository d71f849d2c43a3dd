/*
 * Implements AddressService by putting the arguments into a key-sorted TreeMap and sending it
 * through a new ApiClient for each call. Each call wraps the caller's ResultCallback. A null
 * callback drops the result, a null response becomes onNoResponse, and a response whose isSuccess
 * is false becomes onFailure with its message.
 */
package com.dordatra.android.model.api;

import android.text.TextUtils;

import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;

import java.util.TreeMap;

public class AddressServiceImpl implements AddressService {

    @Override
    public void getAddressByUserId(String loginToken, String userId, final ResultCallback callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("loginToken", loginToken);
        params.put("userId", userId);
        ApiClient apiClient = new ApiClient(new ApiClient.ResultCallback() {
            @Override
            public void onResult(JsonResponse response) {
                // The request is sent even when no callback was given; only its result is
                // discarded.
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
        // The address lookup goes through getForm, while insertOrUpdateAddress below goes through
        // postForm.
        apiClient.getForm(params, "userCenter/user/v4.0/getAddressByUserId");
    }

    @Override
    public void insertOrUpdateAddress(String loginToken, String userId, String receiver, String phoneNum, String cityId, String addrDetail, String id, final ResultCallback callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("loginToken", loginToken);
        params.put("userId", userId);
        params.put("receiver", receiver);
        params.put("phoneNum", phoneNum);
        params.put("cityId", cityId);
        params.put("addrDetail", addrDetail);
        // A null or empty id leaves the key out entirely, so the request has no id field instead
        // of an empty one. Every other field is put even when it is null.
        if (!TextUtils.isEmpty(id)) {
            params.put("id", id);
        }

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
        apiClient.postForm(params, "userCenter/user/v4.0/insertOrUpdateAddr");
    }
}
