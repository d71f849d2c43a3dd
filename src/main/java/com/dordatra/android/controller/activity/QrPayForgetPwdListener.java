package com.dordatra.android.controller.activity;

import android.content.Intent;
import android.view.View;

/**
 * A forgotten pay password is reset through the security questions.
 */
class QrPayForgetPwdListener implements View.OnClickListener {

    private final QRCodePayActivity activity;

    QrPayForgetPwdListener(QRCodePayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, MyInfoSecurityQuestionCommitActivity.class));
    }
}
