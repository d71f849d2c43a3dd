/*
 * Payment callbacks: start, end, and the OrderPayResult of a payment.
 */
package com.dordatra.android.view.activity;

import com.dordatra.android.model.response.OrderPayResult;

public interface OrderPayView {

    void onPayStart();
    
    void onPayEnd();
    
    void onPayResult(OrderPayResult payResult);

}
