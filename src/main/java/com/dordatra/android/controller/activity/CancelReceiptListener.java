package com.dordatra.android.controller.activity;

import android.content.DialogInterface;

/**
 * Not confirming the receipt only closes the dialog.
 */
class CancelReceiptListener implements DialogInterface.OnClickListener {

    CancelReceiptListener(MyInfoIndentExchangDetailsActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
