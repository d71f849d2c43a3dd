/*
 * Carries out the cart operations. Each call puts its arguments into a sorted key-value map and
 * hands it to a new ApiClient with a commodityCenter path. Listing uses getForm, adding and
 * updating use postForm, and deleting uses postObject. Every request installs the same reply
 * handler, which turns a JsonResponse into one of the three ResultCallback outcomes. No state is
 * kept between calls, so the methods can be called in any order.
 */
package com.dordatra.android.model.api;

import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;

import java.util.TreeMap;

public class CartServiceImpl implements CartService {

    @Override
    public void getCartList(String loginToken, String userId, final ResultCallback callback) {
        // TreeMap keeps the parameter names in alphabetical order, so ApiClient receives them in
        // the same order whatever order they are put in. A TreeMap accepts null values, so a null
        // token is stored rather than rejected.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("loginToken", loginToken);
        map.put("userId", userId);

        // A new ApiClient is built for each request and is not kept, so nothing in this class can
        // cancel it later.
        new ApiClient(new ApiClient.ResultCallback() {
            @Override
            public void onResult(JsonResponse response) {
                // With a null callback the reply is dropped and nothing is reported.
                if (callback != null) {
                    // A null response becomes onNoResponse. A response whose isSuccess is false
                    // goes to onFailure with only its getMsg text. A successful one is passed to
                    // onSuccess whole.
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
        }).getForm(map, "commodityCenter/commodity/v4.0/getCartList");
    }

    @Override
    public void addCart(String loginToken, String userId, String skuId, String num, final ResultCallback callback) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("loginToken", loginToken);
        map.put("userId", userId);
        // The SKU goes under the key sku_id, unlike the camelCase keys used elsewhere in this
        // class, and changing it changes the request sent.
        map.put("sku_id", skuId);
        // The quantity is sent as the caller's string with no parsing or range check here, so "0"
        // or "-1" go out as given.
        map.put("num", num);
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
        }).postForm(map, "commodityCenter/commodity/v4.0/addCart");
    }

    @Override
    public void deleteCart(String loginToken, String userId, String[] itemIds, final ResultCallback callback) {
        // The map holds Object values so that the String[] of item ids can be stored as one value.
        // It is sent with postObject, as createOrder does, rather than postForm.
        TreeMap<String, Object> map = new TreeMap<>();
        map.put("loginToken", loginToken);
        map.put("userId", userId);
        map.put("itemIds", itemIds);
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
        }).postObject(map, "commodityCenter/commodity/v4.0/deleteCart");
    }

    @Override
    public void updateCart(String loginToken, String userId, String itemId, String num, String extra, final ResultCallback callback) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("loginToken", loginToken);
        map.put("userId", userId);
        map.put("itemId", itemId);
        map.put("num", num);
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
        }).postForm(map, "commodityCenter/commodity/v4.0/updateCart");
    }
}
