package com.dordatra.android.controller.activity;

import android.content.Intent;
import android.widget.Toast;

import com.dordatra.android.R;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;

/**
 * The prize order's deletion: once the server has it, the screen closes with result 100 and the
 * row's position, as the other delete screens do.
 */
class ReceiptUpdateResponse implements ApiClient.ResultCallback {

    private final MyInfoIndentAwardActivity activity;

    ReceiptUpdateResponse(MyInfoIndentAwardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(JsonResponse response) {
        activity.hideLoading();
        if (response == null) {
            Toast.makeText(activity, R.string.network_timeout, Toast.LENGTH_SHORT).show();
        } else if (response.isSuccess()) {
            Toast.makeText(activity, R.string.is_order_del_success, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.putExtra("position", activity.position);
            activity.setResult(100, intent);
            activity.finish();
        } else {
            Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }
}
