/*
 * View callbacks for creating an order: a postage list, the created-order result, and the ids of
 * SKUs the address is unsupported for.
 */
package com.dordatra.android.view.activity.order;

import com.dordatra.android.model.entity.ShopPostageBean;
import com.dordatra.android.model.response.CreateOrderResult;

import java.util.List;

public interface CreateOrderView {
    void showPostage(List<ShopPostageBean> list);
    void showCreateOrderResult(CreateOrderResult result);
    void showUnsupportedAddress(List<Integer> unsupportedSkuIds);
}
