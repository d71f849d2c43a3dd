package com.dordatra.android.controller.activity;

import com.dordatra.android.controller.custom.MyAlertDialog;

/**
 * Closing the version dialog leaves the version as it is.
 */
class VersionCloseListener implements MyAlertDialog.OnCloseListener {

    VersionCloseListener(MainActivity activity) {
    }

    @Override
    public void onClose() {
    }
}
