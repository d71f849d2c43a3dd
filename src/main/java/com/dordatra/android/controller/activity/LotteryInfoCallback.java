/*
 * Handles the reply for one lottery code's details: either way the loading dialog goes and the
 * pull refresh ends. A success turns the reply's object into a LotteryCodeInfoBean, stores it on
 * the screen and redraws the header views and the adapter from it; a failure shows its message
 * unless its code is -1.
 */
package com.dordatra.android.controller.activity;

import android.widget.Toast;

import com.dordatra.android.model.entity.LotteryCodeInfoBean;
import com.dordatra.android.model.network.ApiRequest;
import com.dordatra.android.model.network.ObjectResponse;
import com.google.gson.Gson;

/**
 * Shows the code, its order and its result in each group, read as SearchLotteryActivity reads the
 * same reply; a refusal shows its message.
 */
class LotteryInfoCallback implements ApiRequest.OnHttpCallBack {

    private final LotteryDetailsActivity activity;

    LotteryInfoCallback(LotteryDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ObjectResponse response) {
        activity.hideLoading();
        activity.listView.onRefreshComplete();
        Gson gson = new Gson();
        // Writing the object back to JSON and reading it again turns whatever type the reply holds
        // into the bean.
        activity.lotteryInfo = gson.fromJson(gson.toJson(response.getObject()), LotteryCodeInfoBean.class);
        // lotteryInfo is stored before the views and the adapter read it.
        activity.refreshInfoViews();
        activity.adapter.setLotteryInfo(activity.lotteryInfo);
    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {
        activity.hideLoading();
        activity.listView.onRefreshComplete();
        if (errorCode != -1) {
            Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
        }
    }
}
