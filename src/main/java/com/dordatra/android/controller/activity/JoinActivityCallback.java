package com.dordatra.android.controller.activity;

import android.widget.Toast;

import com.dordatra.android.model.entity.ShareEntity;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;

/**
 * Once the user has joined, offers to share the activity; a refusal shows its message.
 */
class JoinActivityCallback implements ApiClient.ResultCallback {

    private final ActivitiesInfoActivity activity;

    JoinActivityCallback(ActivitiesInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(JsonResponse response) {
        activity.hideLoading();
        if (response == null) {
            return;
        }
        if (response.isSuccess()) {
            ActivitiesInfoActivity.openShareDialog(activity, response.getObject("data", new ShareEntity()));
        } else {
            Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }
}
