/*
 * Runs once the user constants have loaded and opens HtmlActivity from the refund screen. It
 * passes the localized return-policy title and that policy's URL, the same way QuestionCallback
 * opens the FAQ page.
 */
package com.dordatra.android.controller.activity;

import android.content.Intent;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.UserConstantEntity;
import com.dordatra.android.view.MyApplication;

/**
 * Opens the return policy page.
 */
class RefundMenuCallback implements MyApplication.UserConstantCallback {

    private final MyInfoRefundActivity activity;

    RefundMenuCallback(MyInfoRefundActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUserConstantLoaded(UserConstantEntity result) {
        Intent intent = new Intent(activity, HtmlActivity.class);
        intent.putExtra("title", activity.getString(R.string.return_policy));
        // The URL comes from the loaded UserConstantEntity, not from a string fixed in the app.
        intent.putExtra("url", result.getReturnPolicyExplainUrl());
        activity.startActivity(intent);
    }
}
