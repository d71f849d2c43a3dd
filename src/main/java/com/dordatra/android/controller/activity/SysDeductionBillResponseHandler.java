package com.dordatra.android.controller.activity;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.UserAccountBean;
import com.dordatra.android.model.network.JsonResponse;

/**
 * Shows the system deduction bill's detail; a refusal shows its message, no reply the timeout.
 */
class SysDeductionBillResponseHandler extends LoadingCallback {

    private final MyInfoSysDeductionBillActivity activity;

    SysDeductionBillResponseHandler(MyInfoSysDeductionBillActivity activity) {
        super(activity, R.string.network_timeout);
        this.activity = activity;
    }

    @Override
    void onSuccess(JsonResponse response) {
        activity.showDetail(response.getObject("data", new UserAccountBean()));
    }
}
