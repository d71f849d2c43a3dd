package com.dordatra.android.controller.activity;

import com.dordatra.android.model.network.JsonResponse;

/**
 * Once the server has ended the session, the stored login goes and the menu turns to the
 * logged-out one.
 */
class LogOutCallback extends LoadingCallback {

    private final MyInfoActivity activity;

    LogOutCallback(MyInfoActivity activity) {
        super(activity, 0);
        this.activity = activity;
    }

    @Override
    void onSuccess(JsonResponse response) {
        activity.clearLoginInfo();
        activity.refreshMenu();
    }
}
