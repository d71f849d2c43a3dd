package com.dordatra.android.controller.activity;

import com.dordatra.android.controller.custom.RefreshListView;

/**
 * A finger moving on the merchant list slides the title: up (HEAD_TYPE) one way, down (FOOT_TYPE) the
 * other.
 */
class MerchantTouchMoveListener implements RefreshListView.OnTouchMoveListener {

    private final ExchangeActivity activity;

    MerchantTouchMoveListener(ExchangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouchMove(int direction) {
        activity.animateTitle(direction);
        return false;
    }
}
