/*
 * Handles each reply to a refunded-orders page request. Whatever the outcome, it first ends the
 * loading indicator and the list's refresh state. A successful reply then goes to
 * OrderListResponse.showPage, along with the pageNum that RefundRefreshCallback set.
 */
package com.dordatra.android.controller.activity;

import android.widget.Toast;

import com.dordatra.android.R;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;

/**
 * A page of the refunded orders: the first page replaces the list, later pages append.
 */
class RefundOrdersCallback implements ApiClient.ResultCallback {

    private final MyInfoRefundActivity activity;

    RefundOrdersCallback(MyInfoRefundActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(JsonResponse response) {
        // Done before the reply is checked, so a timeout or a refusal does not leave the spinner
        // or the pull header showing.
        activity.hideLoading();
        activity.listView.onRefreshComplete();
        // A null reply is reported as a network timeout.
        if (response == null) {
            Toast.makeText(activity, R.string.network_timeout, Toast.LENGTH_SHORT).show();
        } else if (response.isSuccess()) {
            // The same pageNum that was requested decides whether the page replaces the list or is
            // appended to it.
            OrderListResponse.showPage(response, activity.pageNum, activity.adapter, activity.listView);
        } else {
            Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }
}
