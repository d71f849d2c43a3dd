/*
 * Sends loginToken and userId through ApiClient.getForm to the order count path and relays the
 * reply to ResultCallback. It calls onSuccess on success, onFailure with the server message
 * otherwise, and onNoResponse for a null response; if the callback is null, nothing is called.
 */
package com.dordatra.android.model.api;

import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;

import java.util.TreeMap;

public class OrderCountServiceImpl implements OrderCountService {

    @Override
    public void getOrderCount(String loginToken, String userId, final ResultCallback callback) {

        TreeMap<String, String> params = new TreeMap<>();
        params.put("loginToken", loginToken);
        params.put("userId", userId);

        ApiClient apiClient = new ApiClient(new ApiClient.ResultCallback() {
            @Override
            public void onResult(JsonResponse response) {
                // The request still goes out when callback is null; only the result is dropped.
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
        apiClient.getForm(params, "orderCenter/order/v4.0/orderCount");
    }
}
