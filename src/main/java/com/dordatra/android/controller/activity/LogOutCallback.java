package com.dordatra.android.controller.activity;

import android.widget.Toast;

import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;

/**
 * Once the server has ended the session, the stored login goes and the menu turns to the
 * logged-out one.
 */
class LogOutCallback implements ApiClient.ResultCallback {

    private final MyInfoActivity activity;

    LogOutCallback(MyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(JsonResponse response) {
        activity.hideLoading();
        if (response == null) {
            return;
        }
        if (response.isSuccess()) {
            activity.clearLoginInfo();
            activity.refreshMenu();
        } else {
            Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }
}
