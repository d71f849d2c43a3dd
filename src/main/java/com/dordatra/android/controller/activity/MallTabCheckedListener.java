package com.dordatra.android.controller.activity;

import android.widget.CompoundButton;

/**
 * The online mall tab: the title slides back and the exchange goods show.
 */
class MallTabCheckedListener implements CompoundButton.OnCheckedChangeListener {

    private final ExchangeActivity activity;

    MallTabCheckedListener(ExchangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.animateTitle(2);
            activity.showComFragment();
        }
    }
}
