/*
 * Applies the city captured when the listener was built, so the tap sets that city rather than
 * anything read at click time.
 */
package com.dordatra.android.controller.activity;

import android.view.View;

import com.dordatra.android.model.entity.CityInfoEntity;

/**
 * Makes the located city the current one.
 */
class CityConfirmListener implements View.OnClickListener {

    private final MainActivity activity;
    private final CityInfoEntity city;

    CityConfirmListener(MainActivity activity, CityInfoEntity city) {
        this.activity = activity;
        this.city = city;
    }

    @Override
    public void onClick(View v) {
        activity.setCity(city);
    }
}
