/*
 * Requests two category lists by GET: the seckill categories and the commodity categories. Each
 * method fills a TreeMap with loginToken and userId plus its own filters. It wraps the caller's
 * ResultCallback so that a successful reply goes to onSuccess, a failed one to onFailure with its
 * message, and a null reply to onNoResponse, then calls getForm on its own path.
 */
package com.dordatra.android.model.api;

import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;

import java.util.TreeMap;

public class CategoryApiImpl implements CategoryApi {
    @Override
    public void getSecKillCategoryList(String loginToken, String userId, String type, final ResultCallback callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("loginToken", loginToken);
        params.put("userId", userId);
        params.put("type", type);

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

        client.getForm(params, "secKillMaster2/search/v4.0/getCategoryList");
    }

    @Override
    public void getCommodityCategoryList(String loginToken, String userId, String sysType, String sysVersion, final ResultCallback callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("loginToken", loginToken);
        params.put("userId", userId);
        params.put("sysType", sysType);
        params.put("sysVersion", sysVersion);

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

        client.getForm(params, "commodityCenter/v4.0/getCategoryList");
    }
}
