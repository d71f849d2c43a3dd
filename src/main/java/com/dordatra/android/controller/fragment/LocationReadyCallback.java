/*
 * Cancel handler for the dialog shown while the county list loads, for the exchange-merchant or
 * consume-earn fragment. Closing the dialog dismisses that fragment's popupWindow.
 */
package com.dordatra.android.controller.fragment;

import android.content.DialogInterface;

/**
 * Giving up the wait for the county list closes the empty district popup.
 */
class LocationReadyCallback implements DialogInterface.OnCancelListener {

    private ExchangeMerchantFragment exchangeFragment;
    private ConsumeEarnFragment consumeFragment;

    LocationReadyCallback(ExchangeMerchantFragment fragment) {
        exchangeFragment = fragment;
    }

    LocationReadyCallback(ConsumeEarnFragment fragment) {
        consumeFragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // exchangeFragment is null when the consume constructor ran, so the else branch covers
        // that case.
        if (exchangeFragment != null) {
            exchangeFragment.popupWindow.dismiss();
        } else {
            consumeFragment.popupWindow.dismiss();
        }
    }
}
