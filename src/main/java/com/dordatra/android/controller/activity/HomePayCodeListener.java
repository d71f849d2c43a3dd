package com.dordatra.android.controller.activity;

import android.widget.Toast;

import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;

/**
 * Shows the pay code the server issued, with the balance it pays from.
 */
class HomePayCodeListener implements ApiClient.ResultCallback {

    private final HomePayActivity activity;

    HomePayCodeListener(HomePayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(JsonResponse response) {
        activity.hideLoading();
        if (response != null) {
            if (response.isSuccess()) {
                activity.showPayCode(response.getDataString("payCode"), response.getDataString("amount"));
            } else {
                Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
