/*
 * Adds, deletes and lists favourites. The add and delete calls build a TreeMap with Object values
 * so that arrays and numbers can go in, and send it with postObject. The list call uses a String
 * map and getForm. Each wraps the caller's ResultCallback so that success, failure with a message
 * and a null response map to onSuccess, onFailure and onNoResponse.
 */
package com.dordatra.android.model.api;

import android.text.TextUtils;

import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;

import java.util.TreeMap;

public class CollectionApiImpl implements CollectionApi {
    @Override
    public void addCollection(String mLoginToken, String userId, String bigType, String[] smallType, String idOfTb, final ResultCallback callback) {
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

        // Object values let the String[] of item ids sit next to the string fields.
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("loginToken", mLoginToken);
        params.put("userId", userId);
        params.put("collectionType", bigType);
        // The id field is left out when idOfTb is null or empty.
        if (!TextUtils.isEmpty(idOfTb)) {
            params.put("id", idOfTb);
        }
        // itemIds is left out when smallType is null or has no entries, so an empty array sends no
        // field at all.
        if (smallType != null && smallType.length > 0)
            params.put("itemIds", smallType);

        client.postObject(params, "commodityCenter/commodity/v4.0/addCollection");
    }

    @Override
    public void deleteCollection(String mLoginToken, String userId, int[] itemId, int itemType, final ResultCallback callback) {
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

        TreeMap<String, Object> ttMap = new TreeMap<>();
        ttMap.put("loginToken", mLoginToken);
        ttMap.put("userId", userId);
        // ids is sent whenever the array is non-null, so an empty array is still sent.
        if (null != itemId)
            ttMap.put("ids", itemId);
        // type is always sent; the int is boxed to an Integer in the map.
        ttMap.put("type", itemType);

        client.postObject(ttMap, "commodityCenter/commodity/v4.0/deleteCollection");
    }

    @Override
    public void getCollection(String mLoginToken, String userId, String pageNum, String type, final ResultCallback callback) {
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
        TreeMap<String, String> aaMap = new TreeMap<String, String>();
        aaMap.put("loginToken", mLoginToken);
        aaMap.put("userId", userId);
        // The type argument goes out as collectionType. pageNum is sent as given, with no check
        // for null or empty.
        aaMap.put("collectionType", type);
        aaMap.put("pageNum", pageNum);
        client.getForm(aaMap, "commodityCenter/commodity/v4.0/getCollection");
    }
}
