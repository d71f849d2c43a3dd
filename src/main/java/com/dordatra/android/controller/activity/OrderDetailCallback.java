package com.dordatra.android.controller.activity;

import android.widget.Toast;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.OnlineOrderBean;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;

/**
 * The exchange order's detail: shown once it comes.
 */
class OrderDetailCallback implements ApiClient.ResultCallback {

    private final MyInfoIndentExchangDetailsActivity activity;

    OrderDetailCallback(MyInfoIndentExchangDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(JsonResponse response) {
        activity.hideLoading();
        if (response == null) {
            Toast.makeText(activity, R.string.network_timeout, Toast.LENGTH_SHORT).show();
        } else if (response.isSuccess()) {
            activity.order = response.getObject("data", new OnlineOrderBean());
            activity.bindOrderDetail(activity.order);
        } else {
            Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }
}
