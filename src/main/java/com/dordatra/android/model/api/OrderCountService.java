/*
 * Declares one asynchronous call that fetches order counts for a user.
 */
package com.dordatra.android.model.api;

/**
 * 订单数量统计API
 */
public interface OrderCountService {

    void getOrderCount(String loginToken, String userId, ResultCallback resultCallback);
}
