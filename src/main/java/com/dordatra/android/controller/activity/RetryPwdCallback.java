/*
 * Dialog button handler on the "me" screen. It dismisses the clicked dialog, then shows the pay
 * password dialog again.
 */
package com.dordatra.android.controller.activity;

import android.content.DialogInterface;

/**
 * Asks for the pay password again.
 */
class RetryPwdCallback implements DialogInterface.OnClickListener {

    private final MyInfoActivity activity;

    RetryPwdCallback(MyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.showPayPwdDialog();
    }
}
