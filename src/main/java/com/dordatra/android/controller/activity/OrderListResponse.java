/*
 * Handles one page of the orders screen's pending or finished list, chosen by the type given at
 * construction. On every reply the loading dialog goes and the chosen list's refresh ends. No
 * reply shows the timeout text, a refusal shows its message, and a success goes to showPage, which
 * parses the rows into OnlineOrderBean objects. Page 1, taken from the screen's shared pageNum,
 * replaces the rows, later pages append, and the reply's hasMore goes to the list.
 */
package com.dordatra.android.controller.activity;

import android.widget.Toast;

import com.dordatra.android.R;
import com.dordatra.android.controller.adapter.OnlineOrderAdapter;
import com.dordatra.android.controller.custom.RefreshListView;
import com.dordatra.android.model.entity.OnlineOrderBean;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A page of the pending or finished orders: the first page replaces the list, later pages append.
 */
class OrderListResponse implements ApiClient.ResultCallback {

    private final MyInfoIndentActivity activity;
    private final int type;

    OrderListResponse(MyInfoIndentActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onResult(JsonResponse response) {
        activity.hideLoading();
        // Any type other than TYPE_DISPOSE uses the finished list and adapter.
        boolean dispose = type == MyInfoIndentActivity.TYPE_DISPOSE;
        RefreshListView listView = dispose ? activity.disposeListView : activity.overListView;
        OnlineOrderAdapter adapter = dispose ? activity.disposeAdapter : activity.overAdapter;
        listView.onRefreshComplete();
        if (response == null) {
            Toast.makeText(activity, R.string.network_timeout, Toast.LENGTH_SHORT).show();
        } else if (response.isSuccess()) {
            // pageNum is read when the reply arrives, not when the request was sent.
            showPage(response, activity.pageNum, adapter, listView);
        } else {
            Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The reply's orders: page 1 replaces the list's rows, later pages append.
     */
    static void showPage(JsonResponse response, int pageNum, OnlineOrderAdapter adapter, RefreshListView listView) {
        List<OnlineOrderBean> orders = new ArrayList<>();
        JSONArray data = response.getDataArray();
        try {
            // A missing data array gives an empty page, which on page 1 empties the list.
            for (int i = 0; data != null && i < data.length(); i++) {
                OnlineOrderBean order = new OnlineOrderBean();
                order.parsFromJson(data.getJSONObject(i));
                orders.add(order);
            }
        } catch (JSONException e) {
            Logger.error(e.getMessage());
        }
        if (pageNum == 1) {
            adapter.setOrders(orders);
        } else {
            adapter.addOrders(orders);
        }
        listView.setHasMore(response.getBoolean("hasMore"));
    }
}
