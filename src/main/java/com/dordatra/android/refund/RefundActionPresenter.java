package com.dordatra.android.refund;

import com.dordatra.android.presenter.LoadingView;

import java.io.File;

/**
 * Submits a new refund application, or updates one with files; detach drops the view.
 */
public interface RefundActionPresenter extends LoadingView {

    void submitRefund(String order, String apply, String reason, String toBeAmount,
                      String description, String contact, String phone, File[] images);

    void submitRefundFiles(String orderNumber, String apply, File[] images,
                           String reason, String description, String phone);
}
