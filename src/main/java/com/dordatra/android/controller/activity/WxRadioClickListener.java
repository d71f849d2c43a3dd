package com.dordatra.android.controller.activity;

import android.view.View;

/**
 * WeChat is chosen to pay the scanned order, and the other ways are not.
 */
class WxRadioClickListener implements View.OnClickListener {

    private final QRCodePayActivity activity;

    WxRadioClickListener(QRCodePayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.wxRadio.setChecked(true);
        activity.kbRadio.setChecked(false);
        activity.aliRadio.setChecked(false);
    }
}
