/*
 * Joins one network call with local news storage. getCashLotteryWins fetches through
 * ApiClient.getForm and reports through a LotteryCallback. The two news methods each open a fresh
 * DBNewsManager and close it when done. clearAllNews runs on the caller's thread. replaceNewsList
 * runs on a new background thread and sends a broadcast once the database is closed.
 */
package com.dordatra.android.model.api;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dordatra.android.model.db.DBNewsManager;
import com.dordatra.android.model.entity.NewsInfoBean;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;

import java.util.List;
import java.util.TreeMap;

public class NewsRepository implements NewsService {

    @Override
    public void getCashLotteryWins(String loginToken, String userId, final LotteryCallback callback) {
        TreeMap<String, String> map = new TreeMap<>();
        // Unlike the other APIs, loginToken and userId are both optional here, so an empty map is
        // possible.
        if (!TextUtils.isEmpty(loginToken))
            map.put("loginToken", loginToken);
        if (!TextUtils.isEmpty(userId))
            map.put("userId", userId);

        new ApiClient(new ApiClient.ResultCallback() {
            @Override
            public void onResult(JsonResponse response) {
                // A null response maps to onEmpty, and a failed one maps to onError with the
                // message.
                if (response != null) {
                    if (callback != null) {
                        if (response.isSuccess()) {
                            callback.onSuccess(response);
                        } else {
                            callback.onError(response.getMsg());
                        }
                    }
                } else {
                    if (callback != null)
                        callback.onEmpty();
                }
            }
        }).getForm(map, "lotteryMaster2/v4.0/cashLotteryWins");

    }

    @Override
    public void clearAllNews() {
        DBNewsManager manager = new DBNewsManager();
        manager.clearAllNews();
        manager.closeDB();
    }

    @Override
    public void replaceNewsList(final List<NewsInfoBean> newsList, final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DBNewsManager manager = new DBNewsManager();
                // The table is cleared before inserting, so the stored list is replaced rather
                // than appended to.
                manager.clearAllNews();
                manager.insertNewsList(newsList);
                manager.closeDB();

                // The broadcast goes out only after closeDB. Receivers listening for
                // "message_receiver_action" get the extra msgType set to 1.
                Intent intent = new Intent("message_receiver_action");
                intent.putExtra("msgType", 1);
                context.sendBroadcast(intent);
            }
        }).start();

    }
}
