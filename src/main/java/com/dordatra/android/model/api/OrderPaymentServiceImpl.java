/*
 * Implements each payment call the same way: put the arguments into a TreeMap keyed by server
 * field name, create a fresh ApiClient with a result adapter, and send to one fixed path. orderPay
 * and orderRepay carry a String[] and so use a TreeMap<String, Object> with postObject; the rest
 * use string maps with postForm or getForm. The adapter drops results when the callback is null,
 * turns a null response into onNoResponse, and otherwise chooses onSuccess or onFailure by
 * isSuccess.
 */
package com.dordatra.android.model.api;

import android.text.TextUtils;

import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;

import java.util.TreeMap;

public class OrderPaymentServiceImpl implements OrderPaymentService {

    @Override
    public void reckonPostage(String loginToken, String userId, String addressId, String skuList, final ResultCallback callback) {
        // skuList goes out as a single string field. This is the only method here that reports
        // through the plain ResultCallback, so its failures carry only the message.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("loginToken", loginToken);
        params.put("userId", userId);

        params.put("addressId", addressId);
        params.put("skuList", skuList);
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

        apiClient.postForm(params, "orderCenter/order/v4.0/reckonPostage");
    }

    @Override
    public void orderPay(String loginToken, String userId, String[] orderNoList, String payType, final OrderPaymentCallback callback) {
        // Object values are needed because orderNoList is a String[]. TreeMap keeps the keys
        // sorted, so the fields reach ApiClient as loginToken, orderNoList, payType, userId.
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("loginToken", loginToken);
        params.put("userId", userId);
        // The interface names this argument payNo, but on the wire the whole array is one value
        // under orderNoList, and postObject decides how it is encoded.
        params.put("orderNoList", orderNoList);
        params.put("payType", payType);

        ApiClient apiClient = new ApiClient(new ApiClient.ResultCallback() {
            @Override
            public void onResult(JsonResponse response) {
                // A null callback only drops the result; the request is still sent.
                if (callback != null) {
                    if (response != null) {
                        if (response.isSuccess()) {
                            callback.onSuccess(response);
                        } else {
                            // Failure passes the response as well, so the caller can look at other
                            // fields besides the message.
                            callback.onFailure(response.getMsg(), response);
                        }
                    } else {
                        callback.onNoResponse();
                    }
                }
            }
        });

        // Payment goes to a payCenter path, while orderRepay below posts to an orderCenter path.
        apiClient.postObject(params, "payCenter/pay/v4.0/orderPay");
    }

    @Override
    public void orderRepay(String loginToken, String userId, String[] orderNoList, String payType, String sysType, String payPwd, final OrderPaymentCallback callback) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("loginToken", loginToken);
        params.put("userId", userId);
        params.put("orderNoList", orderNoList);
        params.put("payType", payType);
        params.put("sysType", sysType);
        // payPwd is sent only when non-empty; the other five fields are always put, even if null.
        if (!TextUtils.isEmpty(payPwd)) {
            params.put("payPwd", payPwd);
        }

        ApiClient apiClient = new ApiClient(new ApiClient.ResultCallback() {
            @Override
            public void onResult(JsonResponse response) {
                if (callback != null) {
                    if (response != null) {
                        if (response.isSuccess()) {
                            callback.onSuccess(response);
                        } else {
                            callback.onFailure(response.getMsg(), response);
                        }
                    } else {
                        callback.onNoResponse();
                    }
                }
            }
        });

        apiClient.postObject(params, "orderCenter/order/v4.0/orderRepay");
    }

    @Override
    public void openGroupBuying(String loginToken, String userId, String skuId, String addressId, String payType, String config, final OrderPaymentCallback callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("loginToken", loginToken);
        params.put("userId", userId);

        params.put("skuId", skuId);
        params.put("addressId", addressId);
        params.put("payType", payType);
        // The config argument is sent under the key sysType; no field named config is sent.
        params.put("sysType", config);

        ApiClient apiClient = new ApiClient(new ApiClient.ResultCallback() {
            @Override
            public void onResult(JsonResponse response) {
                if (callback != null) {
                    if (response != null) {
                        if (response.isSuccess()) {
                            callback.onSuccess(response);
                        } else {
                            callback.onFailure(response.getMsg(), response);
                        }
                    } else {
                        callback.onNoResponse();
                    }
                }
            }
        });

        apiClient.postForm(params, "orderCenter/order/v4.0/openGroupBuying");
    }

    @Override
    public void failPayOrders(String loginToken, String userId, String payNo, final OrderPaymentCallback callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("loginToken", loginToken);
        params.put("userId", userId);

        // Only the token, the user id and a single payNo are sent; unlike orderPay, this takes one
        // number instead of an array.
        params.put("payNo", payNo);

        ApiClient apiClient = new ApiClient(new ApiClient.ResultCallback() {
            @Override
            public void onResult(JsonResponse response) {
                if (callback != null) {
                    if (response != null) {
                        if (response.isSuccess()) {
                            callback.onSuccess(response);
                        } else {
                            callback.onFailure(response.getMsg(), response);
                        }
                    } else {
                        callback.onNoResponse();
                    }
                }
            }
        });

        // failPayOrders and getPaymentResult send their single payNo through getForm instead of
        // posting.
        apiClient.getForm(params, "orderCenter/order/v4.0/failPayOrders");
    }

    @Override
    public void getPaymentResult(String loginToken, String userId, String payNo, final OrderPaymentCallback callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("loginToken", loginToken);
        params.put("userId", userId);
        // Asks the payCenter for the outcome of one payNo; on failure the full response is still
        // handed back.
        params.put("payNo", payNo);

        ApiClient apiClient = new ApiClient(new ApiClient.ResultCallback() {
            @Override
            public void onResult(JsonResponse response) {
                if (callback != null) {
                    if (response != null) {
                        if (response.isSuccess()) {
                            callback.onSuccess(response);
                        } else {
                            callback.onFailure(response.getMsg(), response);
                        }
                    } else {
                        callback.onNoResponse();
                    }
                }
            }
        });

        apiClient.getForm(params, "payCenter/pay/v4.0/getPaymentResult");
    }

    @Override
    public void doExchange(String loginToken, String userId, String addressId, String config, String payType, final OrderPaymentCallback callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("loginToken", loginToken);
        params.put("userId", userId);
        params.put("addressId", addressId);
        // config is sent as skuId and payType as num, so a caller passing a quantity must put it
        // in the payType argument.
        params.put("skuId", config);
        params.put("num", payType);

        ApiClient apiClient = new ApiClient(new ApiClient.ResultCallback() {
            @Override
            public void onResult(JsonResponse response) {
                if (callback != null) {
                    if (response != null) {
                        if (response.isSuccess()) {
                            callback.onSuccess(response);
                        } else {
                            callback.onFailure(response.getMsg(), response);
                        }
                    } else {
                        callback.onNoResponse();
                    }
                }
            }
        });
        apiClient.postForm(params, "orderCenter/order/v4.0/doExchange");
    }
}
