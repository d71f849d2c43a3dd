package com.dordatra.android.controller.activity;

import android.text.TextUtils;
import android.widget.Toast;

import com.dordatra.android.model.entity.RaffleOriginalBean;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;

import java.util.List;

/**
 * Shows a page of the payments behind the draws: the first page replaces the list, later ones are
 * appended; the reply's lastLoadTime is the cursor of the next page.
 */
class OriginalCallback implements ApiClient.ResultCallback {

    private final RaffleOriginalActivity activity;

    OriginalCallback(RaffleOriginalActivity activity) {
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
        List<RaffleOriginalBean> page = response.getList("data", new RaffleOriginalBean());
        if (TextUtils.isEmpty(activity.loadLastTime)) {
            activity.originalAdapter.setData(page);
        } else {
            activity.originalAdapter.addData(page);
        }
        activity.loadLastTime = response.getString("lastLoadTime");
        activity.listView.setHasMore(response.getBoolean("hasMore"));
    }
}
