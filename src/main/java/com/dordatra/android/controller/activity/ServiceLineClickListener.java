/*
 * Runs once the user constants have loaded on the settings screen. It asks the screen for a call
 * dialog titled with the hotline string, using the number held in those constants.
 */
package com.dordatra.android.controller.activity;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.UserConstantEntity;
import com.dordatra.android.view.MyApplication;

/**
 * Offers to call the service hotline.
 */
class ServiceLineClickListener implements MyApplication.UserConstantCallback {

    private final MainSettingActivity activity;

    ServiceLineClickListener(MainSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUserConstantLoaded(UserConstantEntity result) {
        // The number comes from the loaded UserConstantEntity, not from a string fixed in the app.
        activity.showCallDialog(R.string.service_hot_line, result.getServiceHotLine());
    }
}
