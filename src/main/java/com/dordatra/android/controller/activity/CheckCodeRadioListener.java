package com.dordatra.android.controller.activity;

import android.view.View;
import android.widget.CompoundButton;

/**
 * The codes tab: shows the lottery code view in place of the wins.
 */
class CheckCodeRadioListener implements CompoundButton.OnCheckedChangeListener {

    private final MyWinningActivity activity;

    CheckCodeRadioListener(MyWinningActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.lotteryCodeView.setVisibility(View.VISIBLE);
            activity.myWinningLayout.setVisibility(View.GONE);
        }
    }
}
