/*
 * Sends a create-order request. All arguments, including the int[] of cart item ids, go into one
 * Object-valued sorted map that is posted with postObject. The reply is routed to the
 * OrderCallback.
 */
package com.dordatra.android.model.api;

import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;

import java.util.TreeMap;

public class CreateOrderServiceImpl implements CreateOrderService {

    @Override
    public void createOrder(String loginToken, String userId, String addressId, String skuList, int[] cartItemIds, final OrderCallback callback) {
        TreeMap<String, Object> map = new TreeMap<>();
        map.put("loginToken", loginToken);
        map.put("userId", userId);
        map.put("addressId", addressId);
        map.put("skuList", skuList);
        map.put("cartItemIds", cartItemIds);

        new ApiClient(new ApiClient.ResultCallback() {
            @Override
            public void onResult(JsonResponse response) {
                // The callback is called without a null check, so callers must pass one. On
                // failure it gets the whole response, so the caller can read more than the
                // message.
                if (response != null) {
                    if (response.isSuccess()) {
                        callback.onSuccess(response);
                    } else {
                        callback.onFailure(response);
                    }
                } else {
                    callback.onNoResponse();
                }
            }
        }).postObject(map, "orderCenter/order/v4.0/createOrder");
    }
}
