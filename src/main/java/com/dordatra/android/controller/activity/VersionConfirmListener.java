/*
 * A click on the update dialog's confirm button opens the new version's download address in
 * whatever app handles ACTION_VIEW for it.
 */
package com.dordatra.android.controller.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the download address of the new version.
 */
class VersionConfirmListener implements View.OnClickListener {

    private final MainActivity activity;
    private final String url;

    VersionConfirmListener(MainActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
