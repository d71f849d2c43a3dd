/*
 * Declares the order list, detail, status update, return or refund, invoice, cancel, delete and
 * confirm calls, all of them asynchronous. Every call except confirmOrder reports through
 * ResultCallback. confirmOrder uses RefundCallback, which in OrderServiceImpl receives the whole
 * response on failure instead of only its message.
 */
package com.dordatra.android.model.api;

/**
 * 订单相关 API
 */
public interface OrderService {
    /**
     * 获取用户的订单列表
     */
    void getOrders(String loginToken, String userId, String orderType, String pageNum, final ResultCallback callback);

    /**
     * Either orderId or orderNo may be given; OrderServiceImpl sends each one only when it is
     * non-empty.
     */
    void getOrderDetails(String loginToken, String userId, String orderId, String orderNo, final ResultCallback callback);

    /**
     * 更新订单状态
     */
    void updateOrder(String loginToken, String userId, String orderType, String orderNum, final ResultCallback callback);

    /**
     * 退货或退款
     */
    void returnOrRefund(String loginToken, String userId, String returnOrRefund, String orderNum, String reason, final ResultCallback callback);

    /**
     * 申请发票
     */
    void requestInvoice(String loginToken, String userId, String orderNum, String invoiceType, String invoiceTitle, final ResultCallback callback);

    /**
     * 取消订单
     */
    void cancelOrder(String loginToken, String userId, String orderNum, final ResultCallback callback);

    void deleteOrder(String loginToken, String userId, String orderNum, final ResultCallback callback);

    /**
     * 确认订单
     */
    void confirmOrder(String loginToken, String userId, String orderNum, String refundConfirm, final RefundCallback callback);
}
