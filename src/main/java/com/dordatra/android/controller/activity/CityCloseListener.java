package com.dordatra.android.controller.activity;

import com.dordatra.android.controller.custom.MyAlertDialog;
import com.dordatra.android.view.MyApplication;

/**
 * Closing the city offer with no city set yet opens the city list.
 */
class CityCloseListener implements MyAlertDialog.OnCloseListener {

    private final MainActivity activity;

    CityCloseListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClose() {
        if (MyApplication.currentCity == null) {
            activity.openCityPicker();
        }
    }
}
