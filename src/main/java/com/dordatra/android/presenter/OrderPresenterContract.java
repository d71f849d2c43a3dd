/*
 * Declares what an order presenter offers its screens: binding an OrderListView, loading pages and
 * details, and the per-order actions; it also inherits LoadingView's members.
 */
package com.dordatra.android.presenter;

import com.dordatra.android.view.activity.OrderListView;

public interface OrderPresenterContract extends LoadingView {

    void setView(OrderListView view);

    /**
     * index is the page to fetch, given as a numeric string.
     */
    void loadOrderPage(String orderStatus,String index);

    void cancelOrder(String orderId, String reason);

    void loadOrderDetail(String orderId,String bizType);

    void updateOrder(String orderId, String comment, String score);

    void confirmReceipt(String orderId);

    void deleteOrder(String orderId);

    void refundOrder(String orderId, String orderComment);

    void submitOrderComment(String orderId,String comment, String score);

}
