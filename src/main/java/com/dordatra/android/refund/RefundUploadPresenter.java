package com.dordatra.android.refund;

import com.dordatra.android.presenter.LoadingView;

import java.io.File;

/**
 * Uploads refund images for an order; detach drops the result view.
 */
public interface RefundUploadPresenter extends LoadingView {
    void uploadRefundImages(String orderNumber, String apply, File[] images);
}
