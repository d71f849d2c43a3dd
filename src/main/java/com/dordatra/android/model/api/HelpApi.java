/*
 * Each method sends a help-activity request to ApiClient with loginToken, userId and its own
 * fields, all put into a sorted TreeMap without any emptiness filtering. The wrapper passes
 * results to a RefundCallback. On failure it hands over the whole JsonResponse, not just its
 * message, so the caller can read any field. A null response calls onNoResponse, and a null
 * callback drops the result. The five read calls use getForm, while createHelpRequest is the only
 * one here that uses postForm.
 */
package com.dordatra.android.model.api;

import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;

import java.util.TreeMap;

public class HelpApi implements HelpService {
    @Override
    public void getHelpActivityInfo(String loginToken, String userId, String helpId, final RefundCallback callback) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("loginToken", loginToken);
        map.put("userId", userId);
        map.put("helpId", helpId);

        ApiClient apiClient = new ApiClient(new ApiClient.ResultCallback() {
            @Override
            public void onResult(JsonResponse response) {
                if (callback != null) {
                    if (response != null) {
                        if (response.isSuccess()) {
                            callback.onSuccess(response);
                        } else {
                            // The full response goes to onFailure, unlike CommodityApi2, which
                            // passes only getMsg().
                            callback.onFailure(response);
                        }
                    } else {
                        callback.onNoResponse();
                    }
                }
            }
        });
        apiClient.getForm(map, "commodityCenter/v4.0/helpActivityInfo");
    }

    @Override
    public void getHelpProductList(String loginToken, String userId, String helpId, String pageNum, final RefundCallback callback) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("loginToken", loginToken);
        map.put("userId", userId);
        map.put("helpId", helpId);
        map.put("pageNum", pageNum);

        ApiClient apiClient = new ApiClient(new ApiClient.ResultCallback() {
            @Override
            public void onResult(JsonResponse response) {
                if (callback != null) {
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
            }
        });
        apiClient.getForm(map, "commodityCenter/v4.0/helpProductList");
    }

    @Override
    public void getHelpProductDetail(String loginToken, String userId, String helpProdutId, final RefundCallback callback) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("loginToken", loginToken);
        map.put("userId", userId);
        // The misspelled helpProdutId argument is sent under the key "helpProductId".
        map.put("helpProductId", helpProdutId);

        ApiClient apiClient = new ApiClient(new ApiClient.ResultCallback() {
            @Override
            public void onResult(JsonResponse response) {
                if (callback != null) {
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
            }
        });
        apiClient.getForm(map, "commodityCenter/v4.0/helpProductDetail");
    }

    @Override
    public void getUserHelpRecords(String loginToken, String userId, String pageNum, final RefundCallback callback) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("loginToken", loginToken);
        map.put("userId", userId);
        map.put("pageNum", pageNum);

        ApiClient apiClient = new ApiClient(new ApiClient.ResultCallback() {
            @Override
            public void onResult(JsonResponse response) {
                if (callback != null) {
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
            }
        });
        // This path has an extra "commodity" segment that the activity, product list and product
        // detail paths lack.
        apiClient.getForm(map, "commodityCenter/commodity/v4.0/userHelpRecords");
    }

    @Override
    public void getUserHelpDetail(String loginToken, String userId, String helpRecordId, final RefundCallback callback) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("loginToken", loginToken);
        map.put("userId", userId);
        map.put("helpRecordId", helpRecordId);

        ApiClient apiClient = new ApiClient(new ApiClient.ResultCallback() {
            @Override
            public void onResult(JsonResponse response) {
                if (callback != null) {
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
            }
        });
        apiClient.getForm(map, "commodityCenter/commodity/v4.0/userHelpDetail");
    }

    @Override
    public void createHelpRequest(String loginToken, String userId, String helpProductId, String userDefinedAddressId, String helpId, final RefundCallback callback) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("loginToken", loginToken);
        map.put("userId", userId);
        map.put("helpProductId", helpProductId);
        // userDefinedAddressId travels under the key "addressId".
        map.put("addressId", userDefinedAddressId);
        map.put("helpId", helpId);

        ApiClient apiClient = new ApiClient(new ApiClient.ResultCallback() {
            @Override
            public void onResult(JsonResponse response) {
                if (callback != null) {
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
            }
        });
        // This uses postForm rather than getForm, the only such call in this class.
        apiClient.postForm(map, "commodityCenter/commodity/v4.0/createHelpRequest");
    }
}
