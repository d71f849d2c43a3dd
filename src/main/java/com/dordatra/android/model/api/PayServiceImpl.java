/*
 * Implements ShopService for payment calls on financeMaster2 paths. queryPage posts the order
 * number and type to createPrepayOrder. queryPageWithFilter adds sysType and posts to getPayInfo.
 * Both forward the reply to a ShopService.ApiCallback, split three ways into no response, success
 * and failure message.
 */
package com.dordatra.android.model.api;

import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;

import java.util.TreeMap;

public class PayServiceImpl implements ShopService {
    @Override
    public void queryDetail(String loginToken, String userId, String orderNo, String orderType, ShopService.ApiCallback callback) {

    }

    @Override
    public void queryPage(String loginToken, String userId, String orderNo, String orderType, final ShopService.ApiCallback callback) {
        // All four values are put in the map unconditionally, unlike the TextUtils checks used in
        // the refund and search services.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("loginToken", loginToken);
        map.put("userId", userId);
        map.put("orderNo", orderNo);
        map.put("orderType", orderType);

        new ApiClient(new ApiClient.ResultCallback() {
            @Override
            public void onResult(JsonResponse response) {
                // A null callback drops the reply. A null response goes to onNoResponse, and a
                // false isSuccess goes to onFailure with the message text.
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
        }).postForm(map, "financeMaster2/finance/v4.0/createPrepayOrder");
    }

    @Override
    public void queryPageWithFilter(String loginToken, String userId, String orderNo, String orderType, String extra, String sysType, final ShopService.ApiCallback callback) {

        TreeMap<String, String> map = new TreeMap<>();
        map.put("loginToken", loginToken);
        map.put("userId", userId);
        map.put("orderNo", orderNo);
        map.put("orderType", orderType);
        // sysType is the one key this request adds beyond the four that queryPage sends.
        map.put("sysType", sysType);

        // This uses the same throwaway-ApiClient pattern as queryPage, but the request goes to the
        // getPayInfo path.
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
        }).postForm(map, "financeMaster2/finance/v4.0/getPayInfo");
    }
}
