/*
 * When the raffle tab becomes checked, shows the raffle view, hides the local view and animates
 * the title with argument 1.
 */
package com.dordatra.android.controller.activity;

import android.view.View;
import android.widget.CompoundButton;

/**
 * The raffle tab: shows the raffle view and slides the title out.
 */
class RaffleTabCheckedListener implements CompoundButton.OnCheckedChangeListener {

    private final ActivitiesActivity activity;

    RaffleTabCheckedListener(ActivitiesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking is ignored, so only the tab that has just been checked changes what is shown.
        if (isChecked) {
            activity.raffleView.setVisibility(View.VISIBLE);
            activity.localView.setVisibility(View.GONE);
            activity.animateTitle(1);
        }
    }
}
