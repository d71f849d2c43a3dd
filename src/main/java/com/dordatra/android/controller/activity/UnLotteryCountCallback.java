package com.dordatra.android.controller.activity;

import android.view.View;
import android.widget.Toast;

import com.dordatra.android.model.entity.RaffleCountBean;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;

import java.util.List;

/**
 * Fills the amount grid with the draws left of each amount; with none left anywhere the empty
 * view shows instead.
 */
class UnLotteryCountCallback implements ApiClient.ResultCallback {

    private final RaffleCountActivity activity;

    UnLotteryCountCallback(RaffleCountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(JsonResponse response) {
        activity.hideLoading();
        if (response == null) {
            return;
        }
        if (!response.isSuccess()) {
            Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
            return;
        }
        // null when the reply lists no amount.
        List<RaffleCountBean> counts = response.getList("data", new RaffleCountBean());
        activity.amountAdapter.setData(counts);
        boolean hasCount = false;
        for (int i = 0; counts != null && i < counts.size(); i++) {
            hasCount |= !"0".equals(counts.get(i).getUnLotteryCount());
        }
        activity.hasCountLayout.setVisibility(hasCount ? View.VISIBLE : View.GONE);
        activity.emptyLayout.setVisibility(hasCount ? View.GONE : View.VISIBLE);
    }
}
