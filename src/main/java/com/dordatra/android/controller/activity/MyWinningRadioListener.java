package com.dordatra.android.controller.activity;

import android.view.View;
import android.widget.CompoundButton;

/**
 * The wins tab: shows the user's wins in place of the lottery code view.
 */
class MyWinningRadioListener implements CompoundButton.OnCheckedChangeListener {

    private final MyWinningActivity activity;

    MyWinningRadioListener(MyWinningActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.myWinningLayout.setVisibility(View.VISIBLE);
            activity.lotteryCodeView.setVisibility(View.GONE);
        }
    }
}
