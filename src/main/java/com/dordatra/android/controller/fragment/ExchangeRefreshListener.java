package com.dordatra.android.controller.fragment;

import com.dordatra.android.controller.custom.RefreshListView;

/**
 * Pull to refresh loads the first page again; reaching the end loads the next one (the cursor or
 * page number the last reply left).
 */
class ExchangeRefreshListener implements RefreshListView.OnRefreshListener {

    private ExchangeComFragment comFragment;
    private ExchangeMerchantFragment merchantFragment;

    ExchangeRefreshListener(ExchangeComFragment fragment) {
        comFragment = fragment;
    }

    ExchangeRefreshListener(ExchangeMerchantFragment fragment) {
        merchantFragment = fragment;
    }

    @Override
    public void onRefresh() {
        if (comFragment != null) {
            comFragment.loadLastTime = null;
            comFragment.loadCommodities();
        } else {
            merchantFragment.handler.post(merchantFragment.pendingTask);
        }
    }

    @Override
    public void onLoadMore() {
        if (comFragment != null) {
            comFragment.loadCommodities();
        } else {
            merchantFragment.loadMerchants();
        }
    }
}
