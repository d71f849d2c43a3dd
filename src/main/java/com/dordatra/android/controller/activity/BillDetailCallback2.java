package com.dordatra.android.controller.activity;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.UserAccountBean;
import com.dordatra.android.model.network.JsonResponse;

/**
 * Shows the consume bill's detail; a refusal shows its message, no reply the timeout.
 */
class BillDetailCallback2 extends LoadingCallback {

    private final MyInfoConsumeBillActivity activity;

    BillDetailCallback2(MyInfoConsumeBillActivity activity) {
        super(activity, R.string.network_timeout);
        this.activity = activity;
    }

    @Override
    void onSuccess(JsonResponse response) {
        activity.showBill(response.getObject("data", new UserAccountBean()));
    }
}
