package com.dordatra.android.controller.activity;

import com.dordatra.android.view.MyApplication;

/**
 * The first nearby merchants came with the location service reported off: locate again.
 */
class MerchantFragmentListener implements ExchangeActivity.DataCallback {

    private final ExchangeActivity activity;

    MerchantFragmentListener(ExchangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataReady() {
        ((MyApplication) activity.getApplication()).startLocation(activity);
    }
}
