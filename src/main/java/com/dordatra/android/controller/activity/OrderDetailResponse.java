/*
 * Shows a prize order's detail; LoadingCallback hides the dialog and shows the timeout or refusal
 * text.
 */
package com.dordatra.android.controller.activity;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.OnlineOrderBean;
import com.dordatra.android.model.network.JsonResponse;

/**
 * The prize order's detail: shown once it comes.
 */
class OrderDetailResponse extends LoadingCallback {

    private final MyInfoIndentAwardActivity activity;

    OrderDetailResponse(MyInfoIndentAwardActivity activity) {
        super(activity, R.string.network_timeout);
        this.activity = activity;
    }

    @Override
    void onSuccess(JsonResponse response) {
        // showOrderDetails takes no argument, so the order must be stored before the call.
        activity.order = response.getObject("data", new OnlineOrderBean());
        activity.showOrderDetails();
    }
}
