/*
 * Carries out the shop lookups as getForm requests on commodityCenter paths. Each builds a sorted
 * map of the login pair plus its lookup key, sends it through a new ApiClient, and maps the reply
 * onto the ResultCallback. Nothing is stored between calls.
 */
package com.dordatra.android.model.api;

import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;

import java.util.TreeMap;

public class ShopServiceImpl implements ShopService2 {

    @Override
    public void getShopInfo(String loginToken, String userId, String shopId, final ResultCallback callback) {
        // TreeMap sorts the keys, so the parameters reach ApiClient in the order loginToken,
        // shopId, userId.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("loginToken", loginToken);
        map.put("userId", userId);
        map.put("shopId", shopId);

        new ApiClient(new ApiClient.ResultCallback() {
            @Override
            public void onResult(JsonResponse response) {
                // A null callback drops the reply. Otherwise a null response goes to onNoResponse,
                // a false isSuccess to onFailure with getMsg, and a success to onSuccess with the
                // whole response.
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
        }).getForm(map, "commodityCenter/v4.0/shopInfo");
    }

    @Override
    public void getShopCategories(String loginToken, String userId, String shopId, final ResultCallback callback) {
        // The parameters are the same as in getShopInfo; only the getShopCategories path differs.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("loginToken", loginToken);
        map.put("userId", userId);
        map.put("shopId", shopId);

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
        }).getForm(map, "commodityCenter/v4.0/getShopCategories");
    }

    @Override
    public void getGroupShops(String loginToken, String userId, String groupId, String pageNum, final ResultCallback callback) {

        TreeMap<String, String> map = new TreeMap<>();
        map.put("loginToken", loginToken);
        map.put("userId", userId);
        map.put("groupId", groupId);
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
        }).getForm(map, "commodityCenter/v4.0/getGroupShops");
    }
}
