package com.dordatra.android.controller.activity;

import android.view.View;

/**
 * WeChat is chosen to pay, and the other way is not.
 */
class WxPayClickListener implements View.OnClickListener {

    private final SecKillSettlementActivity activity;

    WxPayClickListener(SecKillSettlementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.wxPayRadio.setChecked(true);
        activity.aliPayRadio.setChecked(false);
    }
}
