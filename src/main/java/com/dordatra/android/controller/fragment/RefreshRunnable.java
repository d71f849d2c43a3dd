/*
 * Posted to a fragment's handler on a pull to refresh, for the exchange-merchant or consume-earn
 * fragment. It resets pageNum to 1 and then calls loadMerchants.
 */
package com.dordatra.android.controller.fragment;

/**
 * A pulled refresh: the merchants load again from the first page.
 */
class RefreshRunnable implements Runnable {

    private ExchangeMerchantFragment exchangeFragment;
    private ConsumeEarnFragment consumeFragment;

    RefreshRunnable(ExchangeMerchantFragment fragment) {
        exchangeFragment = fragment;
    }

    RefreshRunnable(ConsumeEarnFragment fragment) {
        consumeFragment = fragment;
    }

    @Override
    public void run() {
        if (exchangeFragment != null) {
            // Reset first, so pageNum is 1 when loadMerchants runs, and not the page a load-more
            // left behind.
            exchangeFragment.pageNum = 1;
            exchangeFragment.loadMerchants();
        } else {
            consumeFragment.pageNum = 1;
            consumeFragment.loadMerchants();
        }
    }
}
