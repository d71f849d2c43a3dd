/*
 * Takes the exchange code detail reply for the award code detail screen, stores the parsed code on
 * the activity, then asks the activity to show it; failure handling belongs to LoadingCallback.
 */
package com.dordatra.android.controller.activity;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.ExchangeCodeBean;
import com.dordatra.android.model.network.JsonResponse;

/**
 * The exchange code's detail: shown once it comes.
 */
class ExchangeCodeDetailListener extends LoadingCallback {

    private final MyInfoGetCodeAwardDetailsActivity activity;

    ExchangeCodeDetailListener(MyInfoGetCodeAwardDetailsActivity activity) {
        super(activity, R.string.network_timeout);
        this.activity = activity;
    }

    @Override
    void onSuccess(JsonResponse response) {
        // Assigned before showCodeDetail is called, so the field already holds the new code when
        // the detail is shown.
        activity.exchangeCode = response.getObject("data", new ExchangeCodeBean());
        activity.showCodeDetail();
    }
}
