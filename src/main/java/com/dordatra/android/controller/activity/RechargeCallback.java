package com.dordatra.android.controller.activity;

import android.content.Intent;
import android.widget.Toast;

import com.dordatra.android.R;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;

/**
 * A card that went in adds its amount (the reply's data) to the balance, which goes back to the
 * caller as "money", and shows the success dialog; a refused card shows the server's message.
 */
class RechargeCallback implements ApiClient.ResultCallback {

    private final MyInfoRechargeableCardActivity activity;

    RechargeCallback(MyInfoRechargeableCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(JsonResponse response) {
        if (response == null) {
            Toast.makeText(activity, R.string.network_timeout, Toast.LENGTH_SHORT).show();
        } else if (response.isSuccess()) {
            activity.userBalance += Double.parseDouble(response.getString("data"));
            activity.resultIntent = new Intent();
            activity.resultIntent.putExtra("money", activity.userBalance);
            activity.resultChanged = true;
            activity.showRechargeSuccess(response);
        } else {
            Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }
}
