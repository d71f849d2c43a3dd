/*
 * Handles the county-list reply for one of two fragment kinds. Whichever constructor ran sets its
 * own field and leaves the other null, and onResult branches on that. The exchange fragment hides
 * its activity's loading view directly, while the consume fragment is told through its
 * actionCallback. A failed reply is shown as a toast; a successful one is stored on the fragment
 * and the popup is redrawn.
 */
package com.dordatra.android.controller.fragment;

import android.widget.Toast;

import com.dordatra.android.controller.activity.BaseActivity;
import com.dordatra.android.model.entity.CountyEntity;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;

/**
 * The city's counties with their business districts, for the district popup of the exchange or
 * the consume-earn merchants. The wait shown for them ends either way.
 */
class CountyListCallback implements ApiClient.ResultCallback {

    private ExchangeMerchantFragment exchangeFragment;
    private ConsumeEarnFragment consumeFragment;

    CountyListCallback(ExchangeMerchantFragment fragment, String type) {
        exchangeFragment = fragment;
    }

    CountyListCallback(ConsumeEarnFragment fragment, String type) {
        consumeFragment = fragment;
    }

    @Override
    public void onResult(JsonResponse response) {
        // With the consume constructor, exchangeFragment stays null, so the else branch serves
        // that fragment.
        if (exchangeFragment != null) {
            ((BaseActivity) exchangeFragment.getActivity()).hideLoading();
        } else if (consumeFragment.actionCallback != null) {
            // A null reply passes an empty message, so the listener still hears that the request
            // ended.
            consumeFragment.actionCallback.onAction(response == null ? "" : response.getMsg());
        }
        // Without a reply nothing more happens; the wait has already ended above.
        if (response == null) {
            return;
        }
        if (!response.isSuccess()) {
            Toast.makeText(exchangeFragment != null ? exchangeFragment.getActivity() : consumeFragment.getActivity(),
                    response.getMsg(), Toast.LENGTH_SHORT).show();
        } else if (exchangeFragment != null) {
            // The list replaces the fragment's counties before adjustPopupHeight runs, so the
            // resize works from the new rows.
            exchangeFragment.counties = response.getList("data", new CountyEntity());
            exchangeFragment.adjustPopupHeight();
        } else {
            // Set before updatePopupLayout so the layout is drawn from the fresh counties.
            consumeFragment.counties = response.getList("data", new CountyEntity());
            consumeFragment.updatePopupLayout();
        }
    }
}
