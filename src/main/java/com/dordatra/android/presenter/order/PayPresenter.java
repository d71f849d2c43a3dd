/*
 * Contract for fetching payment data for orders, then paying through Alipay or WeChat.
 */
package com.dordatra.android.presenter.order;

import com.dordatra.android.presenter.LoadingView;

public interface PayPresenter extends LoadingView{
    public void createOrder(String[] orderIds, String payType);
    public void payByAlipay(String orderInfo);
    public void payByWechat(String orderInfo);
}
