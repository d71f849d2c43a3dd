/*
 * Presenter contract for fetching tracking information for one order number.
 */
package com.dordatra.android.refund;

import com.dordatra.android.presenter.LoadingView;

public interface LogisticInfoPresenter extends LoadingView {
    void loadLogisticInfo(String orderNumber);
}
