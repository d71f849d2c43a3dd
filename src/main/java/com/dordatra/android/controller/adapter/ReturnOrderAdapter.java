/*
 * Shows return applications as list rows on an adapter that also takes an empty layout and an
 * empty message. Pages come in through addAll, and the caller must refresh the list afterwards.
 * clear empties the rows and refreshes them at once. bind copies each application's fields into
 * its row and turns the handle-state code into a label.
 */
package com.dordatra.android.controller.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.ReturnOrderBean;
import com.dordatra.android.model.network.ApiRequest;
import com.dordatra.android.util.FormatUtils;

import java.util.List;

/**
 * The return applications with their progress: the product, number, price, count, how far the
 * application is handled and the handler's remark. An empty list shows one placeholder row of
 * type 0.
 */
public class ReturnOrderAdapter extends EmptyRowAdapter<ReturnOrderBean> {

    public ReturnOrderAdapter(Context context) {
        super(context, R.layout.item_return_order, R.layout.seck_kill_emptyview, R.string.no_return_order);
    }

    /**
     * Appends a page; the caller refreshes the list.
     */
    public void addAll(List<ReturnOrderBean> orders) {
        // No refresh happens here, so the rows stay as they were until the caller calls
        // notifyDataSetChanged.
        items.addAll(orders);
    }

    public void clear() {
        items.clear();
        // The refresh runs right away, so the emptied list is shown without waiting for the next
        // page.
        notifyDataSetChanged();
    }

    public ReturnOrderBean getOrder(int index) {
        return getItem(index);
    }

    @Override
    void bind(View row, ReturnOrderBean order, int position) {
        // Both sizes are passed to the image loader as 0, and FIT_XY stretches the logo to fill
        // the view whatever its aspect ratio.
        ApiRequest.loadImage(0, 0, (ImageView) row.findViewById(R.id.img_logo), ImageView.ScaleType.FIT_XY, order.getCommodityLogo());
        ((TextView) row.findViewById(R.id.tv_product_name)).setText(order.getCommodityName());
        ((TextView) row.findViewById(R.id.tv_order_no)).setText(order.getOrderNo());
        ((TextView) row.findViewById(R.id.tv_price)).setText(context.getString(R.string.rmb) + FormatUtils.formatPrice(order.getTotalPrice()));
        ((TextView) row.findViewById(R.id.tv_count)).setText("x" + order.getQuantity());
        // Each state is compared with the constant first, so a null state reaches the last branch
        // and blanks the label instead of throwing.
        TextView state = (TextView) row.findViewById(R.id.tv_state);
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
        ((TextView) row.findViewById(R.id.tv_remark)).setText(order.getHandleRemark());
    }
}
