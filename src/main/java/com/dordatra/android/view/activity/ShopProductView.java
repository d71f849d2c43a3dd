/*
 * Callbacks for shop products: typed product lists, shop lists, extra products and refresh start.
 * ShopHomeActivity acts only on typed lists.
 */
package com.dordatra.android.view.activity;

import com.dordatra.android.model.entity.ProductBean;
import com.dordatra.android.model.entity.ShopListBean;

import java.util.List;

public interface ShopProductView {
    
    void onProductsLoaded(List<ProductBean> beans, int type);
    
    void onShopListLoaded(List<ShopListBean> beans);

    void onMoreProducts(List<ProductBean> beans);

    void onRefreshStart();

}
