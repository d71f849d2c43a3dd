package com.dordatra.android.controller.fragment;

import android.content.DialogInterface;

/**
 * Giving up the wait for the county list closes the empty district popup.
 */
class OfflineAreaCallback implements DialogInterface.OnCancelListener {

    private final SecKillFragment fragment;

    OfflineAreaCallback(SecKillFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        fragment.districtPopup.dismiss();
    }
}
