package com.dordatra.android.controller.activity;

import android.content.Intent;

import com.dordatra.android.model.entity.UserConstantEntity;
import com.dordatra.android.view.MyApplication;

/**
 * Opens the about screen once the user constants it shows are loaded.
 */
class LoggedOutAboutCallback implements MyApplication.UserConstantCallback {

    private final MyInfoActivity activity;

    LoggedOutAboutCallback(MyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUserConstantLoaded(UserConstantEntity result) {
        activity.startActivity(new Intent(activity, AboutActivity.class));
    }
}
