package com.dordatra.android.controller.activity;

import android.content.Intent;
import android.widget.Toast;

import com.dordatra.android.R;
import com.dordatra.android.model.network.JsonResponse;

/**
 * The return application: once the server has it, the screen closes with RESULT_OK_CODE and the
 * row's position.
 */
class ReturnOrderCallback extends LoadingCallback {

    private final MyInfoApplyReasonActivity activity;

    ReturnOrderCallback(MyInfoApplyReasonActivity activity) {
        super(activity, R.string.network_timeout);
        this.activity = activity;
    }

    @Override
    void onSuccess(JsonResponse response) {
        Toast.makeText(activity, R.string.apply_refund_success, Toast.LENGTH_SHORT).show();
        Intent intent = new Intent();
        intent.putExtra("position", activity.position);
        activity.setResult(MyInfoApplyReasonActivity.RESULT_OK_CODE, intent);
        activity.finish();
    }
}
