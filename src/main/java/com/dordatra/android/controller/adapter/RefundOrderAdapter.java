package com.dordatra.android.controller.adapter;

import android.content.Context;

/**
 * The orders with a return or refund.
 */
public class RefundOrderAdapter extends OnlineOrderAdapter {

    public RefundOrderAdapter(Context context) {
        super(context);
    }
}
