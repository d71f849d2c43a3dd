/*
 * Declares the payment, repayment, group buying, exchange, postage and payment-result calls. All
 * of them except reckonPostage report through OrderPaymentCallback, whose onFailure also receives
 * the full response so callers can read fields beyond the message.
 */
package com.dordatra.android.model.api;

import com.dordatra.android.model.network.JsonResponse;

public interface OrderPaymentService {
    /**
     * 付款
     */
    void orderPay(String loginToken, String userId, String[] payNo, String payType, OrderPaymentCallback callback);

    void orderRepay(String loginToken, String userId, String[] payNo, String payType, String sysType, String payPwd, OrderPaymentCallback callback);

    /**
     * 拼团购
     */
    void openGroupBuying(String loginToken, String userId, String skuId, String addressId, String payType, String config, OrderPaymentCallback callback);

    void failPayOrders(String loginToken, String userId, String payNo, OrderPaymentCallback callback);

    void getPaymentResult(String loginToken, String userId, String payNo, OrderPaymentCallback callback);

    /**
     * 计算订单邮费
     */
    void reckonPostage(String loginToken, String userId, String addressId, String skuList, ResultCallback callback);
    void doExchange(String loginToken, String userId, String addressId, String config, String payType, OrderPaymentCallback callback);

    /**
     * 订单付款接口回调
     */
    interface OrderPaymentCallback {
        void onSuccess(JsonResponse response);
        /**
         * In OrderPaymentServiceImpl, resultMsg is response.getMsg() and response is that same
         * non-null object.
         */
        void onFailure(String resultMsg, JsonResponse response);
        void onNoResponse();
    }
}
