/*
 * Presenter contract to load refund details for an order or to cancel its refund.
 */
package com.dordatra.android.refund;

import com.dordatra.android.presenter.LoadingView;

public interface RefundInfoPresenter extends LoadingView {
    void loadRefundInfo(String orderNumber);

    void cancelRefund(String orderNumber);
}
