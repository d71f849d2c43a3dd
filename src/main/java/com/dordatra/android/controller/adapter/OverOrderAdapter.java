/*
 * Uses OnlineOrderAdapter unchanged, so its base bindAction hides each row's action button.
 */
package com.dordatra.android.controller.adapter;

import android.content.Context;

/**
 * The finished orders.
 */
public class OverOrderAdapter extends OnlineOrderAdapter {

    public OverOrderAdapter(Context context) {
        super(context);
    }
}
