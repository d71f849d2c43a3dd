/*
 * Declares paged list, filtered list and detail queries for a given type. All of them report
 * through the nested ApiCallback, which has success, failure-message and no-response outcomes.
 */
package com.dordatra.android.model.api;

import com.dordatra.android.model.network.JsonResponse;

public interface ShopService {

    void queryPage(String loginToken, String userId, String type, String pageNum, ApiCallback callback);

    void queryPageWithFilter(String loginToken, String userId, String type, String pageNum,
                             String filterFieldName, String filterFieldValue, ApiCallback callback);

    void queryDetail(String loginToken, String userId, String type, String itemId, ApiCallback callback);

    /**
     * 回调接口
     */
    interface ApiCallback {
        void onSuccess(JsonResponse response);
        void onFailure(String resultMsg);
        void onNoResponse();
    }
}
