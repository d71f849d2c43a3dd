/*
 * Changes OnlineOrderAdapter only in bindAction, the hook that the base bind calls for each row's
 * action view. The listener set through setOrderActionListener gets both the order and this
 * adapter on click, so it can change the list afterwards.
 */
package com.dordatra.android.controller.adapter;

import android.content.Context;
import android.view.View;

import com.dordatra.android.controller.activity.MyInfoIndentActivity;
import com.dordatra.android.model.entity.OnlineOrderBean;

/**
 * The pending orders: a shipped order (state 2) has a confirm-receipt button that hands the
 * order to the action listener.
 */
public class DisposeOrderAdapter extends OnlineOrderAdapter {

    private MyInfoIndentActivity.OrderUpdateCallback actionListener;

    public DisposeOrderAdapter(Context context) {
        super(context);
    }

    public void setOrderActionListener(MyInfoIndentActivity.OrderUpdateCallback listener) {
        this.actionListener = listener;
    }

    @Override
    void bindAction(View action, final OnlineOrderBean order) {
        // Without a listener the button stays hidden even for state 2. Every other state hides it
        // as well, which also resets recycled rows.
        if (actionListener != null && "2".equals(order.getOrderState())) {
            action.setVisibility(View.VISIBLE);
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click listener is replaced on each bind and holds this row's final
                    // order, so a recycled view never reports the order it showed before.
                    actionListener.onOrderUpdate(order, DisposeOrderAdapter.this);
                }
            });
        } else {
            action.setVisibility(View.GONE);
        }
    }
}
