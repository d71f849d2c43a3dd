package com.dordatra.android.controller.activity;

import android.content.Intent;
import android.widget.Toast;

import com.dordatra.android.R;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;

/**
 * The return application: once the server has it, the screen closes with RESULT_OK_CODE and the
 * row's position.
 */
class ReturnOrderCallback implements ApiClient.ResultCallback {

    private final MyInfoApplyReasonActivity activity;

    ReturnOrderCallback(MyInfoApplyReasonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(JsonResponse response) {
        activity.hideLoading();
        if (response == null) {
            Toast.makeText(activity, R.string.network_timeout, Toast.LENGTH_SHORT).show();
        } else if (response.isSuccess()) {
            Toast.makeText(activity, R.string.apply_refund_success, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.putExtra("position", activity.position);
            activity.setResult(MyInfoApplyReasonActivity.RESULT_OK_CODE, intent);
            activity.finish();
        } else {
            Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }
}
