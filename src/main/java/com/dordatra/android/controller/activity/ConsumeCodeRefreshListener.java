package com.dordatra.android.controller.activity;

import com.dordatra.android.controller.custom.RefreshListView;

/**
 * The exchange codes for goods paid for: a pull loads the first page again, the footer the next page.
 */
class ConsumeCodeRefreshListener implements RefreshListView.OnRefreshListener {

    private final MyInfoGetCode activity;

    ConsumeCodeRefreshListener(MyInfoGetCode activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.pageNum = 1;
        activity.loadExchangeCodes(MyInfoGetCode.TYPE_CONSUME);
    }

    @Override
    public void onLoadMore() {
        activity.pageNum++;
        activity.loadExchangeCodes(MyInfoGetCode.TYPE_CONSUME);
    }
}
