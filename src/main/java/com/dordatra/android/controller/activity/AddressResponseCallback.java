package com.dordatra.android.controller.activity;

import android.widget.Toast;

import com.dordatra.android.model.entity.UserAddress;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;

import java.util.List;

/**
 * The buyer's addresses, the default first: the first one is where the seckill goods go.
 */
class AddressResponseCallback implements ApiClient.ResultCallback {

    private final SecKillSettlementActivity activity;

    AddressResponseCallback(SecKillSettlementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(JsonResponse response) {
        activity.hideLoading();
        if (response == null) {
            return;
        }
        if (response.isSuccess()) {
            List<UserAddress> list = response.getList("data", new UserAddress());
            activity.address = list == null ? null : list.get(0);
            activity.refreshAddressView();
        } else {
            Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }
}
