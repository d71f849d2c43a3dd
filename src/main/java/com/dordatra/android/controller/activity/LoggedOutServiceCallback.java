/*
 * Shows the call dialog once the user constants are loaded, handing the loaded constants straight
 * to the activity.
 */
package com.dordatra.android.controller.activity;

import com.dordatra.android.model.entity.UserConstantEntity;
import com.dordatra.android.view.MyApplication;

/**
 * Offers to call the service hotline.
 */
class LoggedOutServiceCallback implements MyApplication.UserConstantCallback {

    private final MyInfoActivity activity;

    LoggedOutServiceCallback(MyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUserConstantLoaded(UserConstantEntity result) {
        // Runs only after loading, so the dialog gets the constants as they came.
        activity.showCallDialog(result);
    }
}
