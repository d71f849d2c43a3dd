package com.dordatra.android.model.api;

/**
 * Refund requests: file an application and list the user's applications.
 */
public interface RefundListRequester {

    void submitRefund(String loginToken, String userId, String orderId, String skuId, String type, String receiveState, String reason, String refundAmount, String explain, String files, ResultCallback callback);

    void getRefundList(String loginToken, String userId, String pageNum, ResultCallback callback);
}
