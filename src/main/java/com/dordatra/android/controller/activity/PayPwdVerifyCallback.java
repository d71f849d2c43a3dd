/*
 * Cancel listener for the wait shown while the home screen checks the pay password. Cancelling
 * that dialog aborts the one ApiRequest this listener was built with.
 */
package com.dordatra.android.controller.activity;

import android.content.DialogInterface;

import com.dordatra.android.controller.custom.PayPwdDialog;
import com.dordatra.android.model.network.ApiRequest;

/**
 * Cancelling the wait drops the pay password check.
 */
class PayPwdVerifyCallback implements DialogInterface.OnCancelListener {

    /**
     * Fixed at construction, so each password check needs a listener of its own.
     */
    private final ApiRequest request;

    PayPwdVerifyCallback(MainActivity activity, ApiRequest request, PayPwdDialog dialog) {
        this.request = request;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        request.abort();
    }
}
