package com.dordatra.android.controller.activity;

import android.view.View;

/**
 * Declining an update the server marks as required ("now" is "true") closes the home screen.
 */
class VersionCancelListener implements View.OnClickListener {

    private final MainActivity activity;
    private final String now;

    VersionCancelListener(MainActivity activity, String now) {
        this.activity = activity;
        this.now = now;
    }

    @Override
    public void onClick(View v) {
        if ("true".equals(now)) {
            activity.finish();
        }
    }
}
