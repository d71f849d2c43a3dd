package com.dordatra.android.controller.activity;

import android.widget.Toast;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.OnlineOrderBean;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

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
        activity.hideLoading();
        activity.listView.onRefreshComplete();
        if (response == null) {
            Toast.makeText(activity, R.string.network_timeout, Toast.LENGTH_SHORT).show();
        } else if (response.isSuccess()) {
            List<OnlineOrderBean> orders = new ArrayList<>();
            JSONArray data = response.getDataArray();
            try {
                for (int i = 0; data != null && i < data.length(); i++) {
                    OnlineOrderBean order = new OnlineOrderBean();
                    order.parsFromJson(data.getJSONObject(i));
                    orders.add(order);
                }
            } catch (JSONException e) {
                Logger.error(e.getMessage());
            }
            if (activity.pageNum == 1) {
                activity.adapter.setOrders(orders);
            } else {
                activity.adapter.addOrders(orders);
            }
            activity.listView.setHasMore(response.getBoolean("hasMore"));
        } else {
            Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }
}
