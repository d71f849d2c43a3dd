/*
 * Presenter contract for loading the consult records of one order number.
 */
package com.dordatra.android.refund;

import com.dordatra.android.presenter.LoadingView;

public interface ConsultPresenter extends LoadingView {

    void loadConsults(String orderNumber);
}
