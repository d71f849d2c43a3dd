package com.dordatra.android.controller.activity;

import com.dordatra.android.controller.custom.RefreshListView;

/**
 * The exchange codes for prizes: a pull loads the first page again, the footer the next page.
 */
class AwardCodeRefreshListener implements RefreshListView.OnRefreshListener {

    private final MyInfoGetCode activity;

    AwardCodeRefreshListener(MyInfoGetCode activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.pageNum = 1;
        activity.loadExchangeCodes(MyInfoGetCode.TYPE_AWARD);
    }

    @Override
    public void onLoadMore() {
        activity.pageNum++;
        activity.loadExchangeCodes(MyInfoGetCode.TYPE_AWARD);
    }
}
