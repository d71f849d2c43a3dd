/*
 * Implements RefundListRequester with two orderCenter calls. submitRefund posts a refund form in
 * which files is an optional string. getRefundList fetches one page of refunds with getForm. Both
 * build a sorted map of parameters, create a throwaway ApiClient and map its reply onto the
 * ResultCallback.
 */
package com.dordatra.android.model.api;

import android.text.TextUtils;

import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;

import java.util.TreeMap;

public class RefundQueryServiceImpl implements RefundListRequester {

    @Override
    public void submitRefund(String loginToken, String userId, String orderId, String skuId, String type, String receiveState, String reason, String refundAmount, String explain, String files, final ResultCallback callback) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("loginToken", loginToken);
        map.put("userId", userId);
        map.put("orderId", orderId);
        map.put("skuId", skuId);
        map.put("type", type);
        map.put("receiveState", receiveState);
        map.put("reason", reason);
        map.put("refundAmount", refundAmount);
        map.put("explain", explain);
        // TextUtils.isEmpty is true for both null and "", so in either case the files key is left
        // out of the form rather than sent blank. Every other field is always put in.
        if (!TextUtils.isEmpty(files)) {
            map.put("files", files);
        }
        new ApiClient(new ApiClient.ResultCallback() {
            @Override
            public void onResult(JsonResponse response) {
                // A null callback drops the reply. Otherwise a null response goes to onNoResponse,
                // a false isSuccess to onFailure with getMsg, and a success to onSuccess.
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
        }).postForm(map, "orderCenter/order/v4.0/refund");
    }

    @Override
    public void getRefundList(String loginToken, String userId, String pageNum, final ResultCallback callback) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("loginToken", loginToken);
        map.put("userId", userId);
        // pageNum is passed through as the caller's string, with no parsing or bounds check here.
        map.put("pageNum", pageNum);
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
        }).getForm(map, "orderCenter/order/v4.0/refundList");
    }
}
