package com.dordatra.android.controller.activity;

import com.dordatra.android.model.entity.ShareEntity;
import com.dordatra.android.model.network.JsonResponse;

/**
 * Once the user has joined, offers to share the activity; a refusal shows its message.
 */
class JoinActivityCallback extends LoadingCallback {

    private final ActivitiesInfoActivity activity;

    JoinActivityCallback(ActivitiesInfoActivity activity) {
        super(activity, 0);
        this.activity = activity;
    }

    @Override
    void onSuccess(JsonResponse response) {
        ActivitiesInfoActivity.openShareDialog(activity, response.getObject("data", new ShareEntity()));
    }
}
