/*
 * Shows an exchange order's detail; LoadingCallback hides the dialog and shows the timeout or
 * refusal text, and the order is stored on the screen before binding.
 */
package com.dordatra.android.controller.activity;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.OnlineOrderBean;
import com.dordatra.android.model.network.JsonResponse;

/**
 * The exchange order's detail: shown once it comes.
 */
class OrderDetailCallback extends LoadingCallback {

    private final MyInfoIndentExchangDetailsActivity activity;

    OrderDetailCallback(MyInfoIndentExchangDetailsActivity activity) {
        super(activity, R.string.network_timeout);
        this.activity = activity;
    }

    @Override
    void onSuccess(JsonResponse response) {
        // Stored first, so the screen's order and the bound views come from the same object.
        activity.order = response.getObject("data", new OnlineOrderBean());
        activity.bindOrderDetail(activity.order);
    }
}
