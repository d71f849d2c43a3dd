/*
 * Lists products for earnings exchange page by page. It builds a GET form from the login fields
 * and an optional page number, and reports the reply to the ResultCallback as success, a failure
 * message or no response.
 */
package com.dordatra.android.model.api;

import android.text.TextUtils;

import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;

import java.util.TreeMap;

public class ExchangeApiImpl implements ExchangeApi {
    @Override
    public void getExchangeProducts(String userId, String loginToken, String pageIndex, final ResultCallback callback) {
        ApiClient apiClient = new ApiClient(new ApiClient.ResultCallback() {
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

        TreeMap<String, String> params = new TreeMap<>();
        params.put("loginToken", loginToken);
        params.put("userId", userId);
        // pageIndex is sent as pageNum only when it is non-empty; otherwise the field is absent
        // from the request.
        if (!TextUtils.isEmpty(pageIndex))
            params.put("pageNum", pageIndex);

        apiClient.getForm(params, "commodityCenter/v4.0/exchangeProductList");
    }
}
