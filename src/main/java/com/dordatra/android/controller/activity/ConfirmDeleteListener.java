package com.dordatra.android.controller.activity;

import android.content.DialogInterface;

/**
 * Deleting the order closes the dialog, then asks the server to delete it.
 */
class ConfirmDeleteListener implements DialogInterface.OnClickListener {

    private final MyInfoIndentExchangDetailsDelActivity activity;

    ConfirmDeleteListener(MyInfoIndentExchangDetailsDelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.confirmDelete();
    }
}
