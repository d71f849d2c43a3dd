package com.dordatra.android.controller.activity;

import android.content.DialogInterface;

/**
 * Declining to rate only closes the dialog.
 */
class CommentCancelCallback implements DialogInterface.OnClickListener {

    CommentCancelCallback(MyInfoActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
