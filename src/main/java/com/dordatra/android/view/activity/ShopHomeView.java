/*
 * Three callbacks through which a view receives shop home data separately: the ShopHomeBean, a
 * list of second-level categories, and a list of products.
 */
package com.dordatra.android.view.activity;

import com.dordatra.android.model.entity.ProductBean;
import com.dordatra.android.model.entity.SecondCategoryBean;
import com.dordatra.android.model.entity.ShopHomeBean;

import java.util.List;

public interface ShopHomeView {
    public void onShopHomeLoaded(ShopHomeBean bean);

    public void onCategoriesLoaded(List<SecondCategoryBean> beans);

    public void onProductsLoaded(List<ProductBean> beans);
}
