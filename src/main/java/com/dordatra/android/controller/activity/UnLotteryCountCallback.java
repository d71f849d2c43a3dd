package com.dordatra.android.controller.activity;

import android.view.View;

import com.dordatra.android.model.entity.RaffleCountBean;
import com.dordatra.android.model.network.JsonResponse;

import java.util.List;

/**
 * Fills the amount grid with the draws left of each amount; with none left anywhere the empty
 * view shows instead.
 */
class UnLotteryCountCallback extends LoadingCallback {

    private final RaffleCountActivity activity;

    UnLotteryCountCallback(RaffleCountActivity activity) {
        super(activity, 0);
        this.activity = activity;
    }

    @Override
    void onSuccess(JsonResponse response) {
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
