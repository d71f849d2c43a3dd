package com.dordatra.android.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.ReturnOrderBean;
import com.dordatra.android.model.network.ApiRequest;
import com.dordatra.android.util.FormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The return applications with their progress: the product, number, price, count, how far the
 * application is handled and the handler's remark. An empty list shows one placeholder row of
 * type 0.
 */
public class ReturnOrderAdapter extends BaseAdapter {

    private final Context context;
    private final List<ReturnOrderBean> orders = new ArrayList<>();

    public ReturnOrderAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends a page; the caller refreshes the list.
     */
    public void addAll(List<ReturnOrderBean> orders) {
        this.orders.addAll(orders);
    }

    public void clear() {
        orders.clear();
        notifyDataSetChanged();
    }

    public ReturnOrderBean getOrder(int index) {
        return index >= 0 && index < orders.size() ? orders.get(index) : null;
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
                ((TextView) convertView.findViewById(R.id.text_message)).setText(R.string.no_return_order);
            }
            return convertView;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_return_order, parent, false);
        }
        ReturnOrderBean order = orders.get(position);
        ApiRequest.loadImage(0, 0, (ImageView) convertView.findViewById(R.id.img_logo), ImageView.ScaleType.FIT_XY, order.getCommodityLogo());
        ((TextView) convertView.findViewById(R.id.tv_product_name)).setText(order.getCommodityName());
        ((TextView) convertView.findViewById(R.id.tv_order_no)).setText(order.getOrderNo());
        ((TextView) convertView.findViewById(R.id.tv_price)).setText(context.getString(R.string.rmb) + FormatUtils.formatPrice(order.getTotalPrice()));
        ((TextView) convertView.findViewById(R.id.tv_count)).setText("x" + order.getQuantity());
        TextView state = (TextView) convertView.findViewById(R.id.tv_state);
        // handleState: 1 being handled, 2 handled, 3 refused.
        if ("1".equals(order.getHandleState())) {
            state.setText(R.string.return_handling);
        } else if ("2".equals(order.getHandleState())) {
            state.setText(R.string.return_handled);
        } else if ("3".equals(order.getHandleState())) {
            state.setText(R.string.return_invalid);
        } else {
            state.setText("");
        }
        ((TextView) convertView.findViewById(R.id.tv_remark)).setText(order.getHandleRemark());
        return convertView;
    }
}
