/*
 * View callbacks for an order-settle screen: the postage list, the submitted order number and kb
 * amount, and the unsupported SKU ids.
 */
package com.dordatra.android.view.activity.order;

import com.dordatra.android.model.entity.ShopPostageBean;

import java.util.List;

public interface OrderSettleView {
    void showPostage(List<ShopPostageBean> list);
    void showOrderSubmitted(String orderNo, String kbAmount);
    void showUnsupportedAddress(List<Integer> unsupportedSkuIds);
}
