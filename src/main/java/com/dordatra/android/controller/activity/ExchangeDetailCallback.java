package com.dordatra.android.controller.activity;

import android.widget.Toast;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.ExchangeCodeBean;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;

/**
 * The exchange code's detail: shown once it comes.
 */
class ExchangeDetailCallback implements ApiClient.ResultCallback {

    private final MyInfoGetCodeDetailsActivity activity;

    ExchangeDetailCallback(MyInfoGetCodeDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(JsonResponse response) {
        activity.hideLoading();
        if (response == null) {
            Toast.makeText(activity, R.string.network_timeout, Toast.LENGTH_SHORT).show();
        } else if (response.isSuccess()) {
            activity.exchangeCodeBean = response.getObject("data", new ExchangeCodeBean());
            activity.showDetails();
        } else {
            Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }
}
