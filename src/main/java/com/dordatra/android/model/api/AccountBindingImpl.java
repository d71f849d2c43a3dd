/*
 * Sends the account-binding requests. Each method wraps the caller's callback in an
 * ApiClient.ResultCallback, puts its form fields into a TreeMap and posts them with postForm to a
 * fixed path. The wrapper turns each reply into exactly one call: onSuccess with the whole
 * response when isSuccess() holds, onFailure with the message (and, for BindCallback, the code)
 * otherwise, or onNoResponse when the response is null. A null caller callback drops the result,
 * but the request is still sent. Phone binding takes two calls: verifyBindPhone, then
 * confirmBindPhone, which sends its phone_bind_token in the loginToken field.
 */
package com.dordatra.android.model.api;

import android.text.TextUtils;

import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;

import java.util.TreeMap;

public class AccountBindingImpl implements AccountBindingApi {
    @Override
    public void bindAccount(String token, String userId, String bindType, String bindAccount, String verifyCode, final BindCallback callback) {
        ApiClient client = new ApiClient(new ApiClient.ResultCallback() {

            @Override
            public void onResult(JsonResponse jsonResp) {
                // A null callback is allowed, so a caller can fire the request without listening
                // for the result.
                if (null != callback) {
                    if (jsonResp != null) {
                        if (jsonResp.isSuccess()) {
                            callback.onSuccess(jsonResp);
                        } else {
                            // BindCallback failures carry both the server message and the code, so
                            // callers can branch on the code.
                            callback.onFailure(jsonResp.getMsg(), jsonResp.getCode());
                        }
                    } else {
                        callback.onNoResponse();
                    }
                }
            }
        });
        TreeMap<String, String> ttMap = new TreeMap<>();
        ttMap.put("loginToken", token);
        ttMap.put("userId", userId);
        ttMap.put("bindType", bindType);
        ttMap.put("bindAccount", bindAccount);
        // TextUtils.isEmpty is true for both null and "", so in either case the messageCode field
        // is left out of the form entirely.
        if (!TextUtils.isEmpty(verifyCode)) {
            ttMap.put("messageCode", verifyCode);
        }
        client.postForm(ttMap, "userCenter/user/v4.0/bindAccount");
    }

    @Override
    public void unbindAccount(String token, String userId, String type, final ResultCallback callback) {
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
        TreeMap<String, String> ttMap = new TreeMap<>();
        ttMap.put("loginToken", token);
        ttMap.put("userId", userId);
        // The unbind kind goes in the field "type", while bindAccount sends its kind as
        // "bindType".
        ttMap.put("type", type);

        client.postForm(ttMap, "userCenter/user/v4.0/unbindAccount");
    }

    @Override
    public void verifyBindPhone(String mLoginToken, String userId, String password, String verifyCode, final BindCallback callback) {
        ApiClient client = new ApiClient(new ApiClient.ResultCallback() {

            @Override
            public void onResult(JsonResponse jsonResp) {
                if (null != callback) {
                    if (jsonResp != null) {
                        if (jsonResp.isSuccess()) {
                            callback.onSuccess(jsonResp);
                        } else {
                            callback.onFailure(jsonResp.getMsg(), jsonResp.getCode());
                        }
                    } else {
                        callback.onNoResponse();
                    }
                }
            }
        });
        TreeMap<String, String> ttMap = new TreeMap<>();
        ttMap.put("loginToken", mLoginToken);
        ttMap.put("userId", userId);
        // The password argument is the value sent as mobilePhone. Unlike bindAccount, messageCode
        // is always put, even when verifyCode is empty.
        ttMap.put("mobilePhone", password);
        ttMap.put("messageCode", verifyCode);
        client.postForm(ttMap, "userCenter/user/v4.0/bindPhoneVerify");
    }

    @Override
    public void confirmBindPhone(String phone_bind_token, String userId, String verifyCodeOfPhone, final BindCallback callback) {
        ApiClient client = new ApiClient(new ApiClient.ResultCallback() {

            @Override
            public void onResult(JsonResponse jsonResp) {
                if (null != callback) {
                    if (jsonResp != null) {
                        if (jsonResp.isSuccess()) {
                            callback.onSuccess(jsonResp);
                        } else {
                            callback.onFailure(jsonResp.getMsg(), jsonResp.getCode());
                        }
                    } else {
                        callback.onNoResponse();
                    }
                }
            }
        });

        TreeMap<String, String> ttMap = new TreeMap<>();
        // The phone_bind_token argument fills the loginToken field, and the SMS code goes in
        // "verifyCode" rather than "messageCode".
        ttMap.put("loginToken", phone_bind_token);
        ttMap.put("userId", userId);
        ttMap.put("verifyCode", verifyCodeOfPhone);

        client.postForm(ttMap, "userCenter/user/v4.0/bindPhoneConfirm");
    }
}
