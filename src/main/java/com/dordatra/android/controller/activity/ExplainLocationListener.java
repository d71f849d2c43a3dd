/*
 * Called once the user constants are loaded. It builds an HtmlActivity intent whose title is the
 * code explanation string and whose url is the code explanation address from those constants, then
 * starts it from the codes screen.
 */
package com.dordatra.android.controller.activity;

import android.content.Intent;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.UserConstantEntity;
import com.dordatra.android.view.MyApplication;

/**
 * Opens the page that explains exchange codes.
 */
class ExplainLocationListener implements MyApplication.UserConstantCallback {

    private final MyInfoGetCode activity;

    ExplainLocationListener(MyInfoGetCode activity) {
        this.activity = activity;
    }

    @Override
    public void onUserConstantLoaded(UserConstantEntity result) {
        Intent intent = new Intent(activity, HtmlActivity.class);
        // The extras keys "title" and "url" must match the keys HtmlActivity reads.
        intent.putExtra("title", activity.getString(R.string.code_explain));
        intent.putExtra("url", result.getCodeExplainUrl());
        activity.startActivity(intent);
    }
}
