/*
 * Fetches one commodity's details by GET, using the login fields plus commodityId and/or
 * commodityCode. The reply reaches the caller's ResultCallback as success, a failure message or no
 * response.
 */
package com.dordatra.android.model.api;

import android.text.TextUtils;

import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;

import java.util.TreeMap;

public class CommodityApiImpl implements CommodityApi {
    /**
     * 获取商品详情
     */
    @Override
    public void getCommodityInfo(String loginToken, String userId, String commodityId, String commodityCode, final ResultCallback callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("loginToken", loginToken);
        params.put("userId", userId);
        // Each identifier is sent only when it is non-empty, so a caller can give either one. With
        // both empty, only loginToken and userId are sent.
        if (!TextUtils.isEmpty(commodityId)) {
            params.put("commodityId", commodityId);
        }
        if (!TextUtils.isEmpty(commodityCode)) {
            params.put("commodityCode", commodityCode);
        }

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

        client.getForm(params, "commodityCenter/v4.0/getCommodityInfo");
    }
}
