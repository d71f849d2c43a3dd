/*
 * Close button handler for the no-prize dialog; only the dialog is kept, and a click dismisses it.
 */
package com.dordatra.android.controller.activity;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the no-prize dialog.
 */
class FailCloseListener implements View.OnClickListener {

    private final Dialog dialog;

    FailCloseListener(RaffleActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
