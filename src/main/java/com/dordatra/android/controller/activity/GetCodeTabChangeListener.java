/*
 * Tab change handler for the exchange codes screen. It records the chosen type, shows only that
 * tab's list, resets the shared page counter and loads that type's first page.
 */
package com.dordatra.android.controller.activity;

import android.view.View;
import android.widget.RadioGroup;

/**
 * The consume/award tabs: shows the chosen list and loads its first page.
 */
class GetCodeTabChangeListener implements RadioGroup.OnCheckedChangeListener {

    private final MyInfoGetCode activity;

    GetCodeTabChangeListener(MyInfoGetCode activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any checked id other than rb_consume counts as the award tab.
        boolean consume = checkedId == com.dordatra.android.R.id.rb_consume;
        activity.currentType = consume ? MyInfoGetCode.TYPE_CONSUME : MyInfoGetCode.TYPE_AWARD;
        activity.consumeList.setVisibility(consume ? View.VISIBLE : View.GONE);
        activity.awardList.setVisibility(consume ? View.GONE : View.VISIBLE);
        // The page counter is reset before loading, so ExchangeCodesListener replaces that list
        // rather than appending to it.
        activity.pageNum = 1;
        activity.loadExchangeCodes(activity.currentType);
    }
}
