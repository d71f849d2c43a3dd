package com.dordatra.android.controller.activity;

import android.content.Intent;
import android.widget.Toast;

import com.dordatra.android.R;
import com.dordatra.android.model.network.JsonResponse;

/**
 * The exchange order's receipt: once the server has it, the screen closes with result 200 and
 * the row's position.
 */
class ReceiptUpdateCallback extends LoadingCallback {

    private final MyInfoIndentExchangDetailsActivity activity;

    ReceiptUpdateCallback(MyInfoIndentExchangDetailsActivity activity) {
        super(activity, R.string.network_timeout);
        this.activity = activity;
    }

    @Override
    void onSuccess(JsonResponse response) {
        Toast.makeText(activity, R.string.receipt, Toast.LENGTH_SHORT).show();
        Intent intent = new Intent();
        intent.putExtra("position", activity.position);
        activity.setResult(200, intent);
        activity.finish();
    }
}
