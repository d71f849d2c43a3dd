/*
 * Tag click handler for the settlement screen's tag layout. It marks the tapped position as
 * selected in the activity's shared tag adapter, then gives the pay button its rounded selector
 * background.
 */
package com.dordatra.android.controller.activity;

import android.view.View;

import com.dordatra.android.R;
import com.dordatra.android.controller.custom.flowlayout.FlowTagLayout;
import com.dordatra.android.controller.custom.flowlayout.OnTagClickListener;

/**
 * The tapped tag becomes the chosen one, and the pay button looks ready.
 */
class ExchangeTagClickListener implements OnTagClickListener {

    private final ExchangeSettlementActivity activity;

    ExchangeTagClickListener(ExchangeSettlementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(FlowTagLayout parent, View view, int position) {
        activity.tagAdapter.selectPosition(position);
        // This is set on every tap, not only the first, so choosing another tag leaves the button
        // looking the same.
        activity.payButton.setBackgroundResource(R.drawable.selector_btn_bg_radius);
    }
}
