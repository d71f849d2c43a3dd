/*
 * Contract that NewsRepository implements. It covers fetching cash lottery wins, reporting
 * success, empty or error through LotteryCallback, and clearing or replacing the locally stored
 * news list.
 */
package com.dordatra.android.model.api;

import android.content.Context;

import com.dordatra.android.model.entity.NewsInfoBean;
import com.dordatra.android.model.network.JsonResponse;

import java.util.List;

public interface NewsService {
    interface LotteryCallback {
        void onSuccess(JsonResponse response);
        void onEmpty();
        void onError(String errorMsg);
    }

    void getCashLotteryWins(String loginToken, String userId, LotteryCallback callback);
    void clearAllNews();
    void replaceNewsList(final List<NewsInfoBean> newsList, final Context context);
}
