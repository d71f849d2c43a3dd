/*
 * Callback contract through which a list of ProductBean items is handed over for display.
 */
package com.dordatra.android.view.activity.callback;

import com.dordatra.android.model.entity.ProductBean;

import java.util.List;

public interface ProductListCallback
{
    void showProducts(List<ProductBean> products);
}
