package com.dordatra.android.controller.activity;

import android.widget.Toast;

import com.dordatra.android.R;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;

/**
 * The scanned order is paid with coins: its result opens. A wrong pay password (code 2) offers
 * retry or reset; other refusals are told as they come.
 */
class KbPayCallback implements ApiClient.ResultCallback {

    private final QRCodePayActivity activity;

    KbPayCallback(QRCodePayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(JsonResponse response) {
        activity.hideLoading();
        if (response == null) {
            return;
        }
        if (response.isSuccess()) {
            PayHandler.showPaid(activity, R.string.kb_pay);
        } else if ("2".equals(response.getCode())) {
            activity.showPwdErrorDialog(response.getMsg());
        } else {
            Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }
}
