/*
 * Aborts the join request given at construction when the user cancels the loading dialog that is
 * shown while that request waits.
 */
package com.dordatra.android.controller.activity;

import android.content.DialogInterface;

import com.dordatra.android.model.network.ApiRequest;

/**
 * Cancelling the loading dialog drops the join request.
 */
class JoinActivityCancelListener implements DialogInterface.OnCancelListener {

    /**
     * Set once, so each listener aborts exactly one request.
     */
    private final ApiRequest request;

    JoinActivityCancelListener(ActivitiesInfoActivity activity, ApiRequest request) {
        this.request = request;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        request.abort();
    }
}
