package com.dordatra.android.controller.activity;

import android.text.TextUtils;
import android.view.View;

/**
 * Declining the located city keeps the current one; with none set yet, the city list opens.
 */
class CityCancelListener implements View.OnClickListener {

    private final MainActivity activity;
    private final String currentCity;

    CityCancelListener(MainActivity activity, String currentCity) {
        this.activity = activity;
        this.currentCity = currentCity;
    }

    @Override
    public void onClick(View v) {
        if (TextUtils.isEmpty(currentCity)) {
            activity.openCityPicker();
        }
    }
}
