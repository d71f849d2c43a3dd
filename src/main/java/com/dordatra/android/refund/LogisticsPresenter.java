/*
 * Presenter contract with two calls: submit return logistics with images and contact details, and
 * load the automatic logistics list for an order.
 */
package com.dordatra.android.refund;

import com.dordatra.android.presenter.LoadingView;

import java.io.File;

public interface LogisticsPresenter extends LoadingView {
    void submitLogistics(String orderNumber, File[] images, String com, String nu,
                         String contact, String phone, String description);

    void loadAutomaticLogistics(String orderNumber);
}
