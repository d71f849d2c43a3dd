/*
 * Feeds pages of the user's lottery codes into the screen's list through PageCallback, with the
 * screen's loadLastTime as the page cursor; the loading dialog is hidden before the page is
 * handled.
 */
package com.dordatra.android.controller.activity;

import com.dordatra.android.model.entity.UserLotteryCodeBean;
import com.dordatra.android.model.network.JsonResponse;

/**
 * Shows a page of the user's codes; the loading dialog goes first.
 */
class LotteryCodeListCallback extends PageCallback<UserLotteryCodeBean> {

    private final MyInfoLotteryActivity activity;

    LotteryCodeListCallback(MyInfoLotteryActivity activity) {
        super(activity, activity.listView, activity.adapter, new UserLotteryCodeBean());
        this.activity = activity;
    }

    @Override
    public void onResult(JsonResponse response) {
        // Hidden first, so it also goes when PageCallback returns early on no reply or a refusal.
        activity.hideLoading();
        super.onResult(response);
    }

    @Override
    String getCursor() {
        // A null or empty value, as a pull refresh sets, makes PageCallback replace the rows
        // rather than append.
        return activity.loadLastTime;
    }

    @Override
    void setCursor(String cursor) {
        activity.loadLastTime = cursor;
    }
}
