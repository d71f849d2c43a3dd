/*
 * View contract that receives one page of after-sales records for the list screen.
 */
package com.dordatra.android.view.activity.refund;

import com.dordatra.android.model.entity.RefundListBean;

import java.util.List;

public interface RefundListView {
    void onRefundListLoaded(List<RefundListBean> list);
}
