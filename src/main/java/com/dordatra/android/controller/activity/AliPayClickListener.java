package com.dordatra.android.controller.activity;

import android.view.View;

/**
 * Alipay is chosen to pay, and the other way is not.
 */
class AliPayClickListener implements View.OnClickListener {

    private final SecKillSettlementActivity activity;

    AliPayClickListener(SecKillSettlementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.aliPayRadio.setChecked(true);
        activity.wxPayRadio.setChecked(false);
    }
}
