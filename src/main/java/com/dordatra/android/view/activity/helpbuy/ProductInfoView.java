/*
 * View contract for the product detail screen: one call delivers the product detail, which may be
 * null, and the other delivers the recommended products.
 */
package com.dordatra.android.view.activity.helpbuy;

import com.dordatra.android.model.entity.ProductBean;
import com.dordatra.android.model.response.HelpBuyProductBean;

import java.util.List;

public interface ProductInfoView
{
    void showProductInfo(HelpBuyProductBean productBean);
    void showProducts(List<ProductBean> products);
}
