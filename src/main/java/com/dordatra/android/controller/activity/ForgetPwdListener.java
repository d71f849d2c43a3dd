/*
 * View click handler on the phone top-up settlement screen that starts the security question
 * screen and leaves the settlement screen open.
 */
package com.dordatra.android.controller.activity;

import android.content.Intent;
import android.view.View;

/**
 * A forgotten pay password is reset through the security questions.
 */
class ForgetPwdListener implements View.OnClickListener {

    private final PhoneFlowSettlementActivity activity;

    ForgetPwdListener(PhoneFlowSettlementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, MyInfoSecurityQuestionCommitActivity.class));
    }
}
