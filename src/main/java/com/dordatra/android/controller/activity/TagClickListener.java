/*
 * On a tag tap, marks that tag chosen in the flow layout's adapter and gives the pay button its
 * active background.
 */
package com.dordatra.android.controller.activity;

import android.view.View;

import com.dordatra.android.R;
import com.dordatra.android.controller.adapter.CommodityTagAdapter;
import com.dordatra.android.controller.custom.flowlayout.FlowTagLayout;
import com.dordatra.android.controller.custom.flowlayout.OnTagClickListener;

/**
 * The tapped tag becomes the chosen one, and the pay button looks ready.
 */
class TagClickListener implements OnTagClickListener {

    private final BaseActivity activity;

    TagClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * The layout's adapter is cast to CommodityTagAdapter, so this listener only fits tag layouts
     * backed by that adapter.
     */
    @Override
    public void onItemClick(FlowTagLayout parent, View view, int position) {
        ((CommodityTagAdapter) parent.getAdapter()).selectPosition(position);
        // Nothing here restores the inactive background; once a tag is picked the button keeps
        // this look.
        activity.findViewById(R.id.tv_pay).setBackgroundResource(R.drawable.selector_btn_bg_radius);
    }
}
