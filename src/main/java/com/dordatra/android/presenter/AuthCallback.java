package com.dordatra.android.presenter;

/**
 * Payment requests from a web page: onAuthSuccess pays with Alipay, onAuthError with WeChat.
 */
public interface AuthCallback {
    void onAuthSuccess(String orderId, String amount, String outTradeNo, String payType);

    void onAuthError(String userKid, String totalPrice, String orderId, String payType);
}
