package com.dordatra.android.controller.activity;

import com.dordatra.android.model.network.JsonResponse;

/**
 * Shows the pay code the server issued, with the balance it pays from.
 */
class HomePayCodeListener extends LoadingCallback {

    private final HomePayActivity activity;

    HomePayCodeListener(HomePayActivity activity) {
        super(activity, 0);
        this.activity = activity;
    }

    @Override
    void onSuccess(JsonResponse response) {
        activity.showPayCode(response.getDataString("payCode"), response.getDataString("amount"));
    }
}
