/*
 * Ties one address request to a dialog's cancel, so giving up the wait aborts it.
 */
package com.dordatra.android.controller.activity;

import android.content.DialogInterface;

import com.dordatra.android.model.network.ApiRequest;

/**
 * Giving up the wait drops the address request.
 */
class AddressLoadCallback implements DialogInterface.OnCancelListener {

    /**
     * The only state kept; the activity argument is not stored.
     */
    private final ApiRequest request;

    AddressLoadCallback(SecKillSettlementActivity activity, ApiRequest request) {
        this.request = request;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        request.abort();
    }
}
