package com.dordatra.android.controller.activity;

import android.content.Intent;
import android.widget.Toast;

import com.dordatra.android.R;
import com.dordatra.android.model.network.JsonResponse;

/**
 * The exchange order's deletion: once the server has it, the screen closes with result 100 and
 * the row's position.
 */
class DeleteUpdateCallback extends LoadingCallback {

    private final MyInfoIndentExchangDetailsDelActivity activity;

    DeleteUpdateCallback(MyInfoIndentExchangDetailsDelActivity activity) {
        super(activity, R.string.network_timeout);
        this.activity = activity;
    }

    @Override
    void onSuccess(JsonResponse response) {
        Toast.makeText(activity, R.string.is_order_del_success, Toast.LENGTH_SHORT).show();
        Intent intent = new Intent();
        intent.putExtra("position", activity.position);
        activity.setResult(100, intent);
        activity.finish();
    }
}
