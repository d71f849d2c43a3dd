package com.dordatra.android.controller.activity;

import android.view.View;

import com.dordatra.android.model.entity.WinRecordBean;
import com.dordatra.android.model.network.JsonResponse;

import java.util.List;

/**
 * Lists the user's wins of the type asked for, or shows the no-win view when there are none.
 */
class WinRecordsResponseHandler extends LoadingCallback {

    private final MyWinningActivity activity;

    WinRecordsResponseHandler(MyWinningActivity activity, String type) {
        super(activity, 0);
        this.activity = activity;
    }

    @Override
    void onSuccess(JsonResponse response) {
        // null when the user has no win.
        List<WinRecordBean> records = response.getList("data", new WinRecordBean());
        activity.winRecordAdapter.setData(records);
        activity.hasRaffleLayout.setVisibility(records == null ? View.GONE : View.VISIBLE);
        activity.noRaffleLayout.setVisibility(records == null ? View.VISIBLE : View.GONE);
    }
}
