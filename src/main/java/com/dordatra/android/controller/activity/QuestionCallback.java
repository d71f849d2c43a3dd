/*
 * Runs once the app's user constants have loaded and opens HtmlActivity on the common-problem
 * page. QuestionClickListener reuses it unchanged for the settings screen.
 */
package com.dordatra.android.controller.activity;

import android.app.Activity;
import android.content.Intent;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.UserConstantEntity;
import com.dordatra.android.view.MyApplication;

/**
 * Opens the common questions page.
 */
class QuestionCallback implements MyApplication.UserConstantCallback {

    private final Activity activity;

    QuestionCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onUserConstantLoaded(UserConstantEntity result) {
        Intent intent = new Intent(activity, HtmlActivity.class);
        // The title is the localized common-problem string, resolved from the activity that
        // started the page.
        intent.putExtra("title", activity.getString(R.string.common_problem));
        // The URL is not fixed in the app but taken from the loaded UserConstantEntity.
        intent.putExtra("url", result.getFaqUrl());
        activity.startActivity(intent);
    }
}
