package com.dordatra.android.controller.activity;

import android.widget.Toast;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.OnlineOrderBean;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;

/**
 * The receipt of a pending order: once the server has it, the pending list loads again without
 * that order.
 */
class OrderUpdateResponse implements ApiClient.ResultCallback {

    private final MyInfoIndentActivity activity;

    OrderUpdateResponse(MyInfoIndentActivity activity, OnlineOrderBean orderBean) {
        this.activity = activity;
    }

    @Override
    public void onResult(JsonResponse response) {
        activity.hideLoading();
        if (response == null) {
            Toast.makeText(activity, R.string.network_timeout, Toast.LENGTH_SHORT).show();
        } else if (response.isSuccess()) {
            Toast.makeText(activity, R.string.receipt, Toast.LENGTH_SHORT).show();
            activity.pageNum = 1;
            activity.loadOrders(MyInfoIndentActivity.TYPE_DISPOSE);
        } else {
            Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }
}
