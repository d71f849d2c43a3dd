/*
 * Paging for the prize-show list: PageCallback is handed the activity's list view and adapter,
 * with a blank PrizeShareBean to parse rows into.
 */
package com.dordatra.android.controller.activity;

import com.dordatra.android.model.entity.PrizeShareBean;

/**
 * Shows a page of prize shows.
 */
class ShowListCallback extends PageCallback<PrizeShareBean> {

    private final PrizeShareActivity activity;

    ShowListCallback(PrizeShareActivity activity) {
        super(activity, activity.listView, activity.adapter, new PrizeShareBean());
        this.activity = activity;
    }

    /**
     * The paging cursor is kept in the activity's lastLoadTime field, not in this object.
     */
    @Override
    String getCursor() {
        return activity.lastLoadTime;
    }

    @Override
    void setCursor(String cursor) {
        activity.lastLoadTime = cursor;
    }
}
