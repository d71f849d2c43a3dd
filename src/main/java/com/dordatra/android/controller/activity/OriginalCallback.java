/*
 * Feeds pages of the payments behind the draws into the screen's list through PageCallback, with
 * the screen's loadLastTime as cursor: an empty cursor replaces the rows, otherwise the page is
 * appended.
 */
package com.dordatra.android.controller.activity;

import com.dordatra.android.model.entity.RaffleOriginalBean;

/**
 * Shows a page of the payments behind the draws.
 */
class OriginalCallback extends PageCallback<RaffleOriginalBean> {

    private final RaffleOriginalActivity activity;

    OriginalCallback(RaffleOriginalActivity activity) {
        super(activity, activity.listView, activity.originalAdapter, new RaffleOriginalBean());
        this.activity = activity;
    }

    @Override
    String getCursor() {
        return activity.loadLastTime;
    }

    @Override
    void setCursor(String cursor) {
        // Kept on the screen, so a pull refresh that nulls it restarts from the first page.
        activity.loadLastTime = cursor;
    }
}
