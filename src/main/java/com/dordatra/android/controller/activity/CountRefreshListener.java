/*
 * Binds one draw count request to a dialog's cancel, so cancelling the wait aborts that request.
 */
package com.dordatra.android.controller.activity;

import android.content.DialogInterface;

import com.dordatra.android.model.network.ApiRequest;

/**
 * Cancelling the loading dialog drops the draw count request.
 */
class CountRefreshListener implements DialogInterface.OnCancelListener {

    /**
     * The only state kept; the activity argument is ignored.
     */
    private final ApiRequest request;

    CountRefreshListener(RaffleCountActivity activity, ApiRequest request) {
        this.request = request;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        request.abort();
    }
}
