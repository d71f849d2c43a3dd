package com.dordatra.android.controller.activity;

import android.content.DialogInterface;

/**
 * Staying logged in only closes the dialog.
 */
class CancelLogoffCallback implements DialogInterface.OnClickListener {

    CancelLogoffCallback(MyInfoActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
