/*
 * Runs the subject search as a getForm request. The login pair and num are always put, each of the
 * four filters is put only when non-empty, and the reply is then mapped onto the ResultCallback.
 */
package com.dordatra.android.model.api;

import android.text.TextUtils;

import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;

import java.util.TreeMap;

public class SearchServiceImpl implements SearchService {

    @Override
    public void searchBySubject(String loginToken, String userId, String subjectId, String type, String num, String sortType, String queryType, final ResultCallback callback) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("loginToken", loginToken);
        map.put("userId", userId);
        // TextUtils.isEmpty treats null and "" alike. For example, subjectId null, type "",
        // sortType "1" and queryType null send only loginToken, userId, num and sortType.
        if (!TextUtils.isEmpty(subjectId)) {
            map.put("subjectId", subjectId);
        }
        if (!TextUtils.isEmpty(type)) {
            map.put("type", type);
        }
        // num is put even when null or empty, unlike the filters around it.
        map.put("num", num);
        if (!TextUtils.isEmpty(sortType)) {
            map.put("sortType", sortType);
        }
        if (!TextUtils.isEmpty(queryType)) {
            map.put("queryType", queryType);
        }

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
        }).getForm(map, "commodityCenter/search/v4.0/getListBySubject");
    }
}
