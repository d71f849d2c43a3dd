/*
 * Declares order creation from an address, a SKU list string and cart item ids.
 */
package com.dordatra.android.model.api;

import com.dordatra.android.model.network.JsonResponse;

public interface CreateOrderService {

    void createOrder(String loginToken, String userId, String addressId, String skuList, int[] cartItemIds, CreateOrderService.OrderCallback callback);

    interface OrderCallback {

        void onNoResponse();

        void onSuccess(JsonResponse response);

        /**
         * onFailure receives the whole JsonResponse, not just a message as in ResultCallback.
         */
        void onFailure(JsonResponse response);
    }
}
