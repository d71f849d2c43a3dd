/*
 * View contract for the refund detail screen, which gets the loaded record and the outcome of a
 * revoke.
 */
package com.dordatra.android.view.activity.refund;

import com.dordatra.android.model.response.RefundInfoBean;

public interface RefundDetailView {
    void onRefundInfoLoaded(RefundInfoBean info);
    void onRevokeResult(boolean success);
}
