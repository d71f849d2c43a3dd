package com.dordatra.android.controller.activity;

import android.widget.Toast;

import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;

/**
 * A reply to a screen that shows its loading dialog while it waits: the dialog goes, a success
 * goes to onSuccess and a refusal to onRefused, which shows the server's message. No reply shows
 * the no-reply text where one is given (0 for none).
 */
abstract class LoadingCallback implements ApiClient.ResultCallback {

    private final BaseActivity activity;
    private final int noReplyText;

    LoadingCallback(BaseActivity activity, int noReplyText) {
        this.activity = activity;
        this.noReplyText = noReplyText;
    }

    @Override
    public void onResult(JsonResponse response) {
        activity.hideLoading();
        if (response == null) {
            if (noReplyText != 0) {
                Toast.makeText(activity, noReplyText, Toast.LENGTH_SHORT).show();
            }
        } else if (response.isSuccess()) {
            onSuccess(response);
        } else {
            onRefused(response);
        }
    }

    abstract void onSuccess(JsonResponse response);

    void onRefused(JsonResponse response) {
        Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
    }
}
