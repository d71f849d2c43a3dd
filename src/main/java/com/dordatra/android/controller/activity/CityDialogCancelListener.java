package com.dordatra.android.controller.activity;

import android.content.DialogInterface;

import com.dordatra.android.view.MyApplication;

/**
 * Backing out of the city offer with no city set yet opens the city list.
 */
class CityDialogCancelListener implements DialogInterface.OnCancelListener {

    private final MainActivity activity;

    CityDialogCancelListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (MyApplication.currentCity == null) {
            activity.openCityPicker();
        }
    }
}
