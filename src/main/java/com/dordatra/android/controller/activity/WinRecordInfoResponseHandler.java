/*
 * Fills a win's detail screen from the reply's data fields: order id, creation time, win time,
 * then either the K coin amount or the prize's name and market price, and finally builds the
 * ShareHelper the screen shares with.
 */
package com.dordatra.android.controller.activity;

import android.view.View;

import com.dordatra.android.R;
import com.dordatra.android.controller.custom.ShareHelper;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.util.FormatUtils;

/**
 * Shows a win's details: the order behind the code, when it won and the prize, K coins (type 1)
 * or goods; and readies the share of it.
 */
class WinRecordInfoResponseHandler extends LoadingCallback {

    private final MyWinRecordInfoActivity activity;

    WinRecordInfoResponseHandler(MyWinRecordInfoActivity activity) {
        super(activity, 0);
        this.activity = activity;
    }

    @Override
    void onSuccess(JsonResponse response) {
        // createTime is passed through FormatUtils, while winTime is shown exactly as the server
        // sends it.
        activity.tvCreateTime.setText(FormatUtils.formatDateTime(response.getDataString("createTime")));
        activity.tvOrderId.setText(response.getDataString("orderId"));
        activity.tvWinTime.setText(response.getDataString("winTime"));
        // Only winType "1" means K coins; any other value, including a missing one, shows the
        // goods layout.
        if ("1".equals(response.getDataString("winType"))) {
            // Both layouts are set on every reply, so exactly one of them is visible afterwards.
            activity.kbLayout.setVisibility(View.VISIBLE);
            activity.prizeLayout.setVisibility(View.GONE);
            activity.tvKb.setText(activity.getString(R.string.win_kb_amount, response.getDataString("kbAmount")));
        } else {
            activity.prizeLayout.setVisibility(View.VISIBLE);
            activity.kbLayout.setVisibility(View.GONE);
            activity.tvPrizeName.setText(response.getDataString("prizeName"));
            activity.tvPrizePrice.setText(activity.getString(R.string.market_price, response.getDataString("prizePrice")));
        }
        // A fresh helper is built per reply and only then stored on the activity; until the reply
        // arrives, activity.shareHelper keeps what it held before.
        ShareHelper shareHelper = new ShareHelper(activity);
        shareHelper.setShareTitle(response.getDataString("shareTitle"));
        shareHelper.setShareContent(response.getDataString("shareContent"));
        shareHelper.setShareUrl(response.getDataString("shareUrl"));
        shareHelper.setShareImageUrl(response.getDataString("sharePic"));
        activity.shareHelper = shareHelper;
    }
}
