package com.dordatra.android.controller.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.OnlineOrderBean;
import com.dordatra.android.model.network.ApiRequest;
import com.dordatra.android.util.FormatUtils;

import java.util.List;

/**
 * The rows of the older order lists (pending, finished, refunded): one order each, with its
 * product, number, price, count and state. An empty list shows one placeholder row of type 0.
 */
public class OnlineOrderAdapter extends EmptyRowAdapter<OnlineOrderBean> {

    OnlineOrderAdapter(Context context) {
        super(context, R.layout.item_online_order, R.layout.seck_kill_emptyview, R.string.no_order);
    }

    public void setOrders(List<OnlineOrderBean> orders) {
        items.clear();
        addOrders(orders);
    }

    public void addOrders(List<OnlineOrderBean> orders) {
        items.addAll(orders);
        notifyDataSetChanged();
    }

    /**
     * The order at index, or null for the placeholder row or an index out of the list.
     */
    public OnlineOrderBean getOrder(int index) {
        return getItem(index);
    }

    /**
     * An index out of the list (such as -1) changes nothing.
     */
    public void removeItem(int index) {
        if (index >= 0 && index < items.size()) {
            items.remove(index);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void release() {
        clear();
    }

    @Override
    void bind(View row, OnlineOrderBean order, int position) {
        ApiRequest.loadImage(0, 0, (ImageView) row.findViewById(R.id.img_logo), ImageView.ScaleType.FIT_XY, order.getProductLogo());
        ((TextView) row.findViewById(R.id.tv_product_name)).setText(order.getProductName());
        ((TextView) row.findViewById(R.id.tv_order_no)).setText(order.getOrderNo());
        ((TextView) row.findViewById(R.id.tv_price)).setText(context.getString(R.string.rmb) + FormatUtils.formatPrice(order.getProductPrice()));
        ((TextView) row.findViewById(R.id.tv_count)).setText("x" + order.getProductCount());
        ((TextView) row.findViewById(R.id.tv_state)).setText(stateText(order.getOrderState()));
        bindAction(row.findViewById(R.id.tv_action), order);
    }

    /**
     * The row's action button; none here.
     */
    void bindAction(View action, OnlineOrderBean order) {
        action.setVisibility(View.GONE);
    }

    private String stateText(String state) {
        String[] states = context.getResources().getStringArray(R.array.online_order_states);
        // The array lists the states -1 to 7 in order.
        try {
            int i = Integer.parseInt(state) + 1;
            return i >= 0 && i < states.length ? states[i] : "";
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
