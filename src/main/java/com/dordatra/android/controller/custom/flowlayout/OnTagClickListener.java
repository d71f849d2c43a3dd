package com.dordatra.android.controller.custom.flowlayout;

import android.view.View;

/**
 * Tap on one tag of a FlowTagLayout.
 */
public interface OnTagClickListener {
    void onItemClick(FlowTagLayout parent, View view, int position);
}
