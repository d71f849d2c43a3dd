/*
 * When the pending/finished radio changes, records the chosen order type, shows only that tab's
 * list, and reloads it from page 1 behind a loading view.
 */
package com.dordatra.android.controller.activity;

import android.view.View;
import android.widget.RadioGroup;

/**
 * The pending/finished tabs: shows the chosen list and loads its first page.
 */
class TypeCheckedListener implements RadioGroup.OnCheckedChangeListener {

    private final MyInfoIndentActivity activity;

    TypeCheckedListener(MyInfoIndentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any checked id other than rb_dispose is treated as the finished tab.
        boolean dispose = checkedId == com.dordatra.android.R.id.rb_dispose;
        activity.currentType = dispose ? MyInfoIndentActivity.TYPE_DISPOSE : MyInfoIndentActivity.TYPE_OVER;
        activity.disposeListView.setVisibility(dispose ? View.VISIBLE : View.GONE);
        activity.overListView.setVisibility(dispose ? View.GONE : View.VISIBLE);
        // Paging restarts at 1 so the new tab does not continue the other tab's page count.
        activity.pageNum = 1;
        // The loading view goes up before the request so it covers the wait.
        activity.showLoading(null);
        activity.loadOrders(activity.currentType);
    }
}
