package com.dordatra.android.controller.activity;

import android.content.Intent;

import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.session.UserSession;

/**
 * A right pay password opens the exchange codes; a refused one keeps the server's message as the
 * dialog's tip and offers retry or reset.
 */
class CheckPayPwdCallback2 implements ApiClient.ResultCallback {

    private final MyInfoActivity activity;

    CheckPayPwdCallback2(MyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(JsonResponse response) {
        if (response == null) {
            return;
        }
        if (response.isSuccess()) {
            activity.startActivity(new Intent(activity, MyInfoGetCode.class));
            UserSession.getInstance().putString(activity, "message_exchange", "0");
        } else {
            activity.securityMsg = response.getMsg();
            activity.showPwdErrorDialog();
        }
    }
}
