package com.dordatra.android.controller.activity;

import android.text.TextUtils;
import android.widget.Toast;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.UserAccountBean;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;

/**
 * A page of the account history: a first page (sent without lastLoadTime) replaces the list, a
 * later one is appended; the reply's lastLoadTime and hasMore lead the next load.
 */
class AccountHistoryCallback implements ApiClient.ResultCallback {

    private final MyInfoAccountActivity activity;

    AccountHistoryCallback(MyInfoAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(JsonResponse response) {
        activity.hideLoading();
        activity.accountList.onRefreshComplete();
        if (response == null) {
            Toast.makeText(activity, R.string.network_timeout, Toast.LENGTH_SHORT).show();
        } else if (response.isSuccess()) {
            if (TextUtils.isEmpty(activity.lastLoadTime)) {
                activity.adapter.setBills(response.getList("data", new UserAccountBean()));
            } else {
                activity.adapter.addBills(response.getList("data", new UserAccountBean()));
            }
            activity.lastLoadTime = response.getString("lastLoadTime");
            activity.accountList.setHasMore(response.getBoolean("hasMore"));
        } else {
            Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }
}
