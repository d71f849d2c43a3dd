/*
 * Presenter contract for loading the refund records of one order number.
 */
package com.dordatra.android.refund;

import com.dordatra.android.presenter.LoadingView;

public interface RefundListPresenter extends LoadingView {
    void loadRefundList(String orderNumber);
}
