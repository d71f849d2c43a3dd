/*
 * Order list callbacks: a loaded page of orders, a single order, a confirm-again prompt, and
 * cancel, delete and confirm results.
 */
package com.dordatra.android.view.activity;

import com.dordatra.android.model.entity.OrderBean;

import java.util.List;

public interface OrderListView {
    
    void onOrdersLoaded(List<OrderBean> beans, int page);
    
    void showOrder(OrderBean bean);
    
    void showConfirmAgainDialog();

    void onCancelResult(boolean success);
    
    void onDeleteResult(boolean success, String orderId);

    void onConfirmResult(boolean success);
}
