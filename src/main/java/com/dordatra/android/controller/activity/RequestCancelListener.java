/*
 * Cancel listener for the wait dialog on the top-up settlement screen. Cancelling that dialog
 * aborts the ApiRequest this listener was built with.
 */
package com.dordatra.android.controller.activity;

import android.content.DialogInterface;

import com.dordatra.android.model.network.ApiRequest;

/**
 * Giving up the wait drops the balance request.
 */
class RequestCancelListener implements DialogInterface.OnCancelListener {

    /**
     * Fixed per instance, so each request needs a listener of its own.
     */
    private final ApiRequest request;

    RequestCancelListener(PhoneFlowSettlementActivity activity, ApiRequest request) {
        this.request = request;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        request.abort();
    }
}
