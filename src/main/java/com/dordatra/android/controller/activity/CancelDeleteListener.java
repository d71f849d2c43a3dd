/*
 * Dismisses the delete confirmation without touching the order; the activity argument is accepted
 * but not stored.
 */
package com.dordatra.android.controller.activity;

import android.content.DialogInterface;

/**
 * Keeping the order only closes the dialog.
 */
class CancelDeleteListener implements DialogInterface.OnClickListener {

    CancelDeleteListener(MyInfoIndentExchangDetailsDelActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
