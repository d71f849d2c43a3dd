/*
 * Page callback for the draw history. PageCallback gets the list view, adapter and bean template;
 * this class only maps the paging cursor onto the activity's loadLastTime field, which
 * HistoryRefreshListener clears to start again from the first page.
 */
package com.dordatra.android.controller.activity;

import com.dordatra.android.model.entity.LotteryHistoryBean;

/**
 * Shows a page of the draw history.
 */
class HistoryCallback extends PageCallback<LotteryHistoryBean> {

    private final RaffleHistoryActivity activity;

    HistoryCallback(RaffleHistoryActivity activity) {
        super(activity, activity.listView, activity.historyAdapter, new LotteryHistoryBean());
        this.activity = activity;
    }

    @Override
    String getCursor() {
        return activity.loadLastTime;
    }

    @Override
    void setCursor(String cursor) {
        activity.loadLastTime = cursor;
    }
}
