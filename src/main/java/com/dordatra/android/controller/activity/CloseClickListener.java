/*
 * Dismisses the one dialog it was built with; the raffle activity argument is accepted but not
 * kept.
 */
package com.dordatra.android.controller.activity;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the prize dialog.
 */
class CloseClickListener implements View.OnClickListener {

    private final Dialog dialog;

    CloseClickListener(RaffleActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
