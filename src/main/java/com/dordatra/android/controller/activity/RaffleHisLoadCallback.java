/*
 * Lets PageCallback page the past-draws list of ActivityRaffleBean rows. Its paging cursor lives
 * in the activity's lastLoadTime, which RaffleHisRefreshListener clears to null on a pull.
 */
package com.dordatra.android.controller.activity;

import com.dordatra.android.model.entity.ActivityRaffleBean;

/**
 * Shows a page of past draws.
 */
class RaffleHisLoadCallback extends PageCallback<ActivityRaffleBean> {

    private final ActRaffleHisActivity activity;

    RaffleHisLoadCallback(ActRaffleHisActivity activity) {
        super(activity, activity.listView, activity.adapter, new ActivityRaffleBean());
        this.activity = activity;
    }

    @Override
    String getCursor() {
        // Null after a pull-to-refresh, which marks a load from the first page.
        return activity.lastLoadTime;
    }

    @Override
    void setCursor(String cursor) {
        activity.lastLoadTime = cursor;
    }
}
