/*
 * Dialog button handler on the security screen that dismisses the dialog first, then starts the
 * security question screen; the security screen stays open beneath.
 */
package com.dordatra.android.controller.activity;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * A forgotten pay password is reset through the security questions.
 */
class ForgetPayPwdListener implements DialogInterface.OnClickListener {

    private final MyinfoSecurityActivity activity;

    ForgetPayPwdListener(MyinfoSecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.startActivity(new Intent(activity, MyInfoSecurityQuestionCommitActivity.class));
    }
}
