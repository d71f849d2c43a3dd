/*
 * Reacts to the local tab being checked by showing the local activities view, hiding the raffle
 * view and sliding the title back with the same argument MallTabCheckedListener passes.
 */
package com.dordatra.android.controller.activity;

import android.view.View;
import android.widget.CompoundButton;

/**
 * The local activities tab: shows the city's activities and slides the title back.
 */
class LocalTabCheckedListener implements CompoundButton.OnCheckedChangeListener {

    private final ActivitiesActivity activity;

    LocalTabCheckedListener(ActivitiesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The listener also fires on unchecking, which changes nothing here.
        if (isChecked) {
            activity.localView.setVisibility(View.VISIBLE);
            activity.raffleView.setVisibility(View.GONE);
            activity.animateTitle(2);
        }
    }
}
