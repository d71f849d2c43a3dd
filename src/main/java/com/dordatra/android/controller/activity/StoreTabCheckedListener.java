/*
 * When the merchants tab becomes checked, slides the title to that tab and shows the merchant
 * list.
 */
package com.dordatra.android.controller.activity;

import android.widget.CompoundButton;

/**
 * The merchants tab: the title slides and the merchant list shows.
 */
class StoreTabCheckedListener implements CompoundButton.OnCheckedChangeListener {

    private final ExchangeActivity activity;

    StoreTabCheckedListener(ExchangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The listener also fires when the tab is unchecked; only the checked case acts, so each
        // switch to this tab runs once.
        if (isChecked) {
            // Position 1 is the merchants tab's place in the title.
            activity.animateTitle(1);
            activity.showMerchantFragment();
        }
    }
}
