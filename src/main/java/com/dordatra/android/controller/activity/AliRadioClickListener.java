package com.dordatra.android.controller.activity;

import android.view.View;

/**
 * Alipay is chosen to pay the scanned order, and the other ways are not.
 */
class AliRadioClickListener implements View.OnClickListener {

    private final QRCodePayActivity activity;

    AliRadioClickListener(QRCodePayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.aliRadio.setChecked(true);
        activity.kbRadio.setChecked(false);
        activity.wxRadio.setChecked(false);
    }
}
