/*
 * Location handler for the exchange-merchant or consume-earn fragment, whichever constructor set
 * its field. On a fix it hides the loading view and hands the location to the fragment. It then
 * resets pageNum to 1 and loads merchants. On failure it hides the loading view and shows
 * location_failed_notice as a toast.
 */
package com.dordatra.android.controller.fragment;

import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.dordatra.android.R;
import com.dordatra.android.controller.activity.BaseActivity;
import com.dordatra.android.view.MyApplication;

/**
 * The street row asks to locate again: a fix shows the new street and loads the merchants again
 * from the first page.
 */
class RoadSelectCallback implements MyApplication.LocationCallback {

    private ExchangeMerchantFragment exchangeFragment;
    private ConsumeEarnFragment consumeFragment;

    RoadSelectCallback(ExchangeMerchantFragment fragment) {
        exchangeFragment = fragment;
    }

    RoadSelectCallback(ConsumeEarnFragment fragment) {
        consumeFragment = fragment;
    }

    @Override
    public void onLocated(BDLocation location) {
        if (exchangeFragment != null) {
            ((BaseActivity) exchangeFragment.getActivity()).hideLoading();
            // The new location is stored before the load, so page 1 is fetched for the new place.
            exchangeFragment.updateLocation(location);
            exchangeFragment.pageNum = 1;
            exchangeFragment.loadMerchants();
        } else {
            ((BaseActivity) consumeFragment.getActivity()).hideLoading();
            // The consume fragment takes the fix through setLocation, where the exchange fragment
            // uses updateLocation.
            consumeFragment.setLocation(location);
            consumeFragment.pageNum = 1;
            consumeFragment.loadMerchants();
        }
    }

    @Override
    public void onLocateFailed(BDLocation location) {
        // The hosting activity must extend BaseActivity for hideLoading, or this cast throws
        // ClassCastException.
        BaseActivity activity = (BaseActivity) (exchangeFragment != null ? exchangeFragment.getActivity() : consumeFragment.getActivity());
        activity.hideLoading();
        Toast.makeText(activity, R.string.location_failed_notice, Toast.LENGTH_SHORT).show();
    }
}
