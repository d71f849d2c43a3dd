package com.dordatra.android.controller.activity;

import android.text.TextUtils;
import android.widget.Toast;

import com.dordatra.android.model.entity.UserLotteryCodeBean;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;

import java.util.List;

/**
 * Shows a page of the user's codes: the first page replaces the list, later ones are appended;
 * the reply's lastLoadTime is the cursor of the next page.
 */
class LotteryCodeListCallback implements ApiClient.ResultCallback {

    private final MyInfoLotteryActivity activity;

    LotteryCodeListCallback(MyInfoLotteryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(JsonResponse response) {
        activity.hideLoading();
        activity.listView.onRefreshComplete();
        if (response == null) {
            return;
        }
        if (!response.isSuccess()) {
            Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
            return;
        }
        List<UserLotteryCodeBean> page = response.getList("data", new UserLotteryCodeBean());
        if (TextUtils.isEmpty(activity.loadLastTime)) {
            activity.adapter.setData(page);
        } else {
            activity.adapter.addData(page);
        }
        activity.loadLastTime = response.getString("lastLoadTime");
        activity.listView.setHasMore(response.getBoolean("hasMore"));
    }
}
