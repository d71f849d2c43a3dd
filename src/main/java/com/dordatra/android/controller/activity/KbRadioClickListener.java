package com.dordatra.android.controller.activity;

import android.view.View;

/**
 * coins is chosen to pay the scanned order, and the other ways are not.
 */
class KbRadioClickListener implements View.OnClickListener {

    private final QRCodePayActivity activity;

    KbRadioClickListener(QRCodePayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.kbRadio.setChecked(true);
        activity.wxRadio.setChecked(false);
        activity.aliRadio.setChecked(false);
    }
}
