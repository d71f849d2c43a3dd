/*
 * Closes the confirmation dialog first, then asks the info screen to log out, so the dialog is
 * dismissed before logout starts.
 */
package com.dordatra.android.controller.activity;

import android.content.DialogInterface;

/**
 * Logs the user out.
 */
class ConfirmLogoffCallback implements DialogInterface.OnClickListener {

    private final MyInfoActivity activity;

    ConfirmLogoffCallback(MyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.logOut();
    }
}
