package com.dordatra.android.controller.activity;

import android.content.Intent;
import android.view.View;

/**
 * The lock dialog's "forgot password" on the "me" screen: a locked pay password is reset through
 * the security questions.
 */
class LogoffAfterCheckCallback implements View.OnClickListener {

    private final MyInfoActivity activity;

    LogoffAfterCheckCallback(MyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, MyInfoSecurityQuestionCommitActivity.class));
    }
}
