package com.dordatra.android.controller.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Outer row of a MultiListView that holds a swipe-to-reveal MultiSideslipView. MultiListView looks
 * for the swipe row only inside rows of this type, and the swipe row finds its list through it.
 */
public class SideslipOutView extends LinearLayout {

    public SideslipOutView(Context context) {
        super(context);
    }

    public SideslipOutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
