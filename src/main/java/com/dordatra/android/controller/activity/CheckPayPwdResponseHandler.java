package com.dordatra.android.controller.activity;

import android.content.Intent;
import android.widget.Toast;

import com.dordatra.android.R;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;

/**
 * A right current password gives the token for the change: in the update mode the dialog opens
 * again for the new password, else the questions screen opens with the token. A refused one keeps
 * the server's message and lock state and offers retry or reset.
 */
class CheckPayPwdResponseHandler implements ApiClient.ResultCallback {

    private final MyinfoSecurityActivity activity;

    CheckPayPwdResponseHandler(MyinfoSecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(JsonResponse response) {
        if (response == null) {
            Toast.makeText(activity, R.string.network_timeout, Toast.LENGTH_SHORT).show();
        } else if (response.isSuccess()) {
            activity.valiToken = response.getDataString("valiToken");
            if (activity.updatePwdMode) {
                activity.needVerify = false;
                activity.showPayPwdDialog();
                activity.payPwdDialog.setTip(activity.getString(R.string.ple_input_new_pay_pwd));
            } else {
                Intent intent = new Intent(activity, MyInfoResetSecurityQuestionActivity.class);
                intent.putExtra("valiToken", activity.valiToken);
                activity.startActivity(intent);
            }
        } else {
            activity.message = response.getMsg();
            activity.lockState = response.getDataString("lock");
            activity.showPwdError();
        }
    }
}
