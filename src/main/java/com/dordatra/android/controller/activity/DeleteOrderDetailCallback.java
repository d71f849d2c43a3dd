/*
 * Receives the order-detail reply for the exchange order delete screen and hands the parsed order
 * to that screen; the shared loading and failure handling sits in LoadingCallback.
 */
package com.dordatra.android.controller.activity;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.OnlineOrderBean;
import com.dordatra.android.model.network.JsonResponse;

/**
 * The exchange order's detail: shown once it comes.
 */
class DeleteOrderDetailCallback extends LoadingCallback {

    private final MyInfoIndentExchangDetailsDelActivity activity;

    DeleteOrderDetailCallback(MyInfoIndentExchangDetailsDelActivity activity) {
        // The timeout string resource is handed to the base class together with the activity.
        super(activity, R.string.network_timeout);
        this.activity = activity;
    }

    @Override
    void onSuccess(JsonResponse response) {
        // getObject parses the "data" object, using a fresh OnlineOrderBean as the template to
        // fill.
        activity.bindOrderDetail(response.getObject("data", new OnlineOrderBean()));
    }
}
