package com.dordatra.android.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.OnlineOrderBean;
import com.dordatra.android.model.network.ApiRequest;
import com.dordatra.android.util.FormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the older order lists (pending, finished, refunded): one order each, with its
 * product, number, price, count and state. An empty list shows one placeholder row of type 0.
 */
public class OnlineOrderAdapter extends BaseAdapter {

    final Context context;
    private final List<OnlineOrderBean> orders = new ArrayList<>();

    OnlineOrderAdapter(Context context) {
        this.context = context;
    }

    public void setOrders(List<OnlineOrderBean> orders) {
        this.orders.clear();
        addOrders(orders);
    }

    public void addOrders(List<OnlineOrderBean> orders) {
        this.orders.addAll(orders);
        notifyDataSetChanged();
    }

    /**
     * The order at index, or null for the placeholder row or an index out of the list.
     */
    public OnlineOrderBean getOrder(int index) {
        return index >= 0 && index < orders.size() ? orders.get(index) : null;
    }

    /**
     * An index out of the list (such as -1) changes nothing.
     */
    public void removeItem(int index) {
        if (index >= 0 && index < orders.size()) {
            orders.remove(index);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        orders.clear();
        notifyDataSetChanged();
    }

    public void release() {
        clear();
    }

    @Override
    public int getCount() {
        return orders.isEmpty() ? 1 : orders.size();
    }

    @Override
    public Object getItem(int position) {
        return getOrder(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return orders.isEmpty() ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.seck_kill_emptyview, parent, false);
                ((TextView) convertView.findViewById(R.id.text_message)).setText(R.string.no_order);
            }
            return convertView;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_online_order, parent, false);
        }
        OnlineOrderBean order = orders.get(position);
        ApiRequest.loadImage(0, 0, (ImageView) convertView.findViewById(R.id.img_logo), ImageView.ScaleType.FIT_XY, order.getProductLogo());
        ((TextView) convertView.findViewById(R.id.tv_product_name)).setText(order.getProductName());
        ((TextView) convertView.findViewById(R.id.tv_order_no)).setText(order.getOrderNo());
        ((TextView) convertView.findViewById(R.id.tv_price)).setText(context.getString(R.string.rmb) + FormatUtils.formatPrice(order.getProductPrice()));
        ((TextView) convertView.findViewById(R.id.tv_count)).setText("x" + order.getProductCount());
        ((TextView) convertView.findViewById(R.id.tv_state)).setText(stateText(order.getOrderState()));
        bindAction(convertView.findViewById(R.id.tv_action), order);
        return convertView;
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
