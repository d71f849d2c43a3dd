package com.dordatra.android.controller.activity;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.UserAccountBean;
import com.dordatra.android.model.network.JsonResponse;

/**
 * Shows the activity coins bill's detail; a refusal shows its message, no reply the timeout.
 */
class BillDetailCallback extends LoadingCallback {

    private final MyInfoActiveGainKbBillActivity activity;

    BillDetailCallback(MyInfoActiveGainKbBillActivity activity) {
        super(activity, R.string.network_timeout);
        this.activity = activity;
    }

    @Override
    void onSuccess(JsonResponse response) {
        activity.showBillDetail(response.getObject("data", new UserAccountBean()));
    }
}
