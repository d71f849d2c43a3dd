/*
 * Each method here fills a TreeMap with request parameters, wraps the caller's callback in an
 * ApiClient.ResultCallback, and hands the map and a relative path to ApiClient.getForm. When the
 * result arrives, the wrapper sorts it three ways: onSuccess with the JsonResponse when
 * isSuccess() holds, onFailure with only the message otherwise, and onNoResponse when the response
 * is null. No state is kept between calls; every call builds its own map and ApiClient, so calls
 * can be made in any order.
 */
package com.dordatra.android.model.api;

import android.text.TextUtils;

import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;

import java.util.TreeMap;

public class CommodityApi2 implements CommodityModel {
    @Override
    public void getHostSearch(String loginToken, String userId, final CommodityCallback callback) {

        // TreeMap keeps keys in alphabetical order, so ApiClient always receives the parameters
        // sorted by name whatever order they are put in.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("loginToken", loginToken);
        map.put("userId", userId);

        ApiClient apiClient = new ApiClient(new ApiClient.ResultCallback() {

            @Override
            public void onResult(JsonResponse response) {
                // A null callback makes the result vanish silently, and no error reaches the
                // caller. The same null-callback, null-response and isSuccess split is repeated in
                // every method below.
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
        apiClient.getForm(map, "commodityCenter/v4.0/getHostSearch");
    }

    @Override
    public void keyAssociation(String loginToken, String userId, String keyword, String shopId, final CommodityCallback callback) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("loginToken", loginToken);
        map.put("userId", userId);
        map.put("keyword", keyword);
        // shopId is left out when it is null, empty or the literal "0". For example, keyword "tea"
        // with shopId "0" sends only keyword, loginToken and userId.
        if (!TextUtils.isEmpty(shopId) && !"0".equals(shopId))
            map.put("shopId", shopId);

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
        apiClient.getForm(map, "commodityCenter/v4.0/keyAssociation");
    }

    @Override
    public void keySearch(String loginToken, String userId, String keyword, String keyType, String commodityType, String category, String startPrice, String endPrice, String type, String sortKey, String currentPage, final CommodityCallback callback) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("loginToken", loginToken);
        map.put("userId", userId);
        // Every search filter is optional, and null or empty ones are dropped rather than sent
        // blank. For example, keyword "tea" with all other filters "" gives the map {keyword,
        // loginToken, userId}.
        if (!TextUtils.isEmpty(keyword))
            map.put("keyword", keyword);
        if (!TextUtils.isEmpty(keyType))
            map.put("keyType", keyType);
        if (!TextUtils.isEmpty(commodityType))
            map.put("commodityType", commodityType);
        if (!TextUtils.isEmpty(category))
            map.put("category", category);
        if (!TextUtils.isEmpty(startPrice))
            map.put("startPrice", startPrice);
        if (!TextUtils.isEmpty(endPrice))
            map.put("endPrice", endPrice);
        if (!TextUtils.isEmpty(type))
            map.put("type", type);
        if (!TextUtils.isEmpty(sortKey))
            map.put("sortKey", sortKey);
        if (!TextUtils.isEmpty(currentPage))
            map.put("currentPage", currentPage);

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
        apiClient.getForm(map, "commodityCenter/v4.0/keySearch");
    }

    @Override
    public void keySearchByMatch(String loginToken, String userId, String keyword, String matchType, String category, String shopId, String sortKey, String pageNum, String sysType, String sysVersion,
                                 ResultCallback callback) {
        // keyword, matchType, pageNum, sysType and sysVersion are put even when null. Only
        // category, shopId and sortKey are filtered for emptiness.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("loginToken", loginToken);
        map.put("userId", userId);
        map.put("keyword", keyword);
        map.put("matchType", matchType);
        if (!TextUtils.isEmpty(category))
            map.put("category", category);
        if (!TextUtils.isEmpty(shopId))
            map.put("shopId", shopId);
        if (!TextUtils.isEmpty(sortKey))
            map.put("sortKey", sortKey);
        map.put("pageNum", pageNum);
        map.put("sysType", sysType);
        map.put("sysVersion", sysVersion);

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
        // This goes to the same keySearch path as keySearch, but with a different parameter set
        // and a ResultCallback instead of a CommodityCallback.
        apiClient.getForm(map, "commodityCenter/v4.0/keySearch");
    }

    @Override
    public void getProductList(String loginToken, String userId, String shopId, String shopGroupId, String shopCategoryId, String categoryId, String sortKey, String pageSize, String frontCategoryId, final ResultCallback callback) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("loginToken", loginToken);
        map.put("userId", userId);
        if (!TextUtils.isEmpty(shopId))
            map.put("shopId", shopId);
        if (!TextUtils.isEmpty(shopGroupId))
            map.put("shopGroupId", shopGroupId);
        if (!TextUtils.isEmpty(shopCategoryId))
            map.put("shopCategoryId", shopCategoryId);
        if (!TextUtils.isEmpty(categoryId))
            map.put("categoryId", categoryId);
        if (!TextUtils.isEmpty(sortKey))
            map.put("sortKey", sortKey);
        // The pageSize argument is stored under the key "pageNum", so the server receives it by
        // that name.
        if (!TextUtils.isEmpty(pageSize))
            map.put("pageNum", pageSize);
        if (!TextUtils.isEmpty(frontCategoryId))
            map.put("frontCategoryId", frontCategoryId);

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
        apiClient.getForm(map, "commodityCenter/v4.0/getProductList");
    }

    @Override
    public void valiSupportDelivery(String loginToken, String userId, String productId, String addressInfo, final ResultCallback callback) {
        // All four parameters are put unconditionally, so a null productId or addressInfo is still
        // passed to ApiClient.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("loginToken", loginToken);
        map.put("userId", userId);
        map.put("productId", productId);
        map.put("addressInfo", addressInfo);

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
        apiClient.getForm(map, "commodityCenter/v4.0/valiSupportDelivery");

    }
}
