/*
 * Click handler for the area beside the district lists, shared by the exchange-merchant,
 * consume-earn and seckill fragments. The first non-null field decides which popup closes.
 */
package com.dordatra.android.controller.fragment;

import android.view.View;

/**
 * A tap beside the popup's lists closes the district popup.
 */
class PopupDismissListener implements View.OnClickListener {

    private ExchangeMerchantFragment exchangeFragment;
    private ConsumeEarnFragment consumeFragment;
    private SecKillFragment secKillFragment;

    PopupDismissListener(ExchangeMerchantFragment fragment) {
        exchangeFragment = fragment;
    }

    PopupDismissListener(ConsumeEarnFragment fragment) {
        consumeFragment = fragment;
    }

    PopupDismissListener(SecKillFragment fragment) {
        secKillFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Checked in order exchange, consume, seckill; only one field is set per instance.
        if (exchangeFragment != null) {
            exchangeFragment.popupWindow.dismiss();
        } else if (consumeFragment != null) {
            consumeFragment.popupWindow.dismiss();
        } else {
            // Reached when both other fields are null. The seckill fragment keeps its popup in
            // districtPopup, not popupWindow.
            secKillFragment.districtPopup.dismiss();
        }
    }
}
