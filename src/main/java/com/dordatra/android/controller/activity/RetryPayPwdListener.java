/*
 * Dialog button handler on the security screen: it closes the error dialog, then shows the pay
 * password dialog again for another try.
 */
package com.dordatra.android.controller.activity;

import android.content.DialogInterface;

/**
 * Asks for the pay password again.
 */
class RetryPayPwdListener implements DialogInterface.OnClickListener {

    private final MyinfoSecurityActivity activity;

    RetryPayPwdListener(MyinfoSecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismissed first so that the error dialog does not stay behind the new prompt.
        dialog.dismiss();
        activity.showPayPwdDialog();
    }
}
