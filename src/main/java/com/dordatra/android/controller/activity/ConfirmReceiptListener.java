package com.dordatra.android.controller.activity;

import android.content.DialogInterface;

/**
 * Confirming the receipt closes the dialog, then asks the server to mark the order received.
 */
class ConfirmReceiptListener implements DialogInterface.OnClickListener {

    private final MyInfoIndentExchangDetailsActivity activity;

    ConfirmReceiptListener(MyInfoIndentExchangDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.confirmReceipt();
    }
}
