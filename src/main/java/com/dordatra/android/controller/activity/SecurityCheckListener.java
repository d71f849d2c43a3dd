package com.dordatra.android.controller.activity;

import android.content.Intent;
import android.view.View;

/**
 * The lock dialog's "forgot password" on the security screen: a locked pay password is reset through
 * the security questions.
 */
class SecurityCheckListener implements View.OnClickListener {

    private final MyinfoSecurityActivity activity;

    SecurityCheckListener(MyinfoSecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, MyInfoSecurityQuestionCommitActivity.class));
    }
}
