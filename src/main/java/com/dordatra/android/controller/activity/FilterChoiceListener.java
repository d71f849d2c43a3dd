package com.dordatra.android.controller.activity;

import com.dordatra.android.controller.custom.SingleSelectDialog;

/**
 * The amount picked in the filter: the first item shows every amount. The list reloads from its
 * first page.
 */
class FilterChoiceListener implements SingleSelectDialog.OnItemSelectedListener {

    private final RaffleOriginalActivity activity;

    FilterChoiceListener(RaffleOriginalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int position, String item) {
        activity.smallMoney = position == 0 ? "" : item;
        activity.loadLastTime = null;
        activity.loadOriginal();
    }
}
