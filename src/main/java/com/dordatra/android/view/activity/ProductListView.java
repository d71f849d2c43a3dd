/*
 * Callback that hands a view a list of products.
 */
package com.dordatra.android.view.activity;

import com.dordatra.android.model.entity.ProductBean;

import java.util.List;

public interface ProductListView {
    
    void onProducts(List<ProductBean> beans);

}
