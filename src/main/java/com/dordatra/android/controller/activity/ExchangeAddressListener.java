package com.dordatra.android.controller.activity;

import com.dordatra.android.model.entity.UserAddress;
import com.dordatra.android.model.network.JsonResponse;

import java.util.List;

/**
 * The buyer's addresses, the default first: the first one is where the goods go.
 */
class ExchangeAddressListener extends LoadingCallback {

    private final ExchangeSettlementActivity activity;

    ExchangeAddressListener(ExchangeSettlementActivity activity) {
        super(activity, 0);
        this.activity = activity;
    }

    @Override
    void onSuccess(JsonResponse response) {
        List<UserAddress> list = response.getList("data", new UserAddress());
        activity.address = list == null ? null : list.get(0);
        activity.refreshAddressView();
    }
}
