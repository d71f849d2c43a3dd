/*
 * A click on the Weibo entry of the share dialog dismisses that dialog, then has the page's
 * ShareHelper share to Weibo.
 */
package com.dordatra.android.controller.activity;

import android.view.View;

import com.dordatra.android.controller.custom.ActionDialog;
import com.dordatra.android.controller.custom.ShareHelper;

/**
 * Closes the share dialog and shares the activity to Weibo.
 */
class ShareSinaClickListener implements View.OnClickListener {

    private final ShareHelper shareHelper;
    private final ActionDialog dialog;

    /**
     * The activity argument is taken but not stored; only the helper and the dialog are used.
     */
    ShareSinaClickListener(ActivitiesInfoActivity activity, ShareHelper shareHelper, ActionDialog dialog) {
        this.shareHelper = shareHelper;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means the dialog is gone before sharing starts.
        dialog.dismiss();
        shareHelper.shareToSina();
    }
}
