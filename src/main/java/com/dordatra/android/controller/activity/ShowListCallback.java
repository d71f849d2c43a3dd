package com.dordatra.android.controller.activity;

import android.text.TextUtils;
import android.widget.Toast;

import com.dordatra.android.model.entity.PrizeShareBean;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;

import java.util.List;

/**
 * Shows a page of prize shows: the first page replaces the list, later ones are appended; the
 * reply's lastLoadTime is the cursor of the next page.
 */
class ShowListCallback implements ApiClient.ResultCallback {

    private final PrizeShareActivity activity;

    ShowListCallback(PrizeShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(JsonResponse response) {
        activity.listView.onRefreshComplete();
        if (response == null) {
            return;
        }
        if (!response.isSuccess()) {
            Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
            return;
        }
        List<PrizeShareBean> page = response.getList("data", new PrizeShareBean());
        if (TextUtils.isEmpty(activity.lastLoadTime)) {
            activity.adapter.setData(page);
        } else {
            activity.adapter.addData(page);
        }
        activity.lastLoadTime = response.getString("lastLoadTime");
        activity.listView.setHasMore(response.getBoolean("hasMore"));
    }
}
