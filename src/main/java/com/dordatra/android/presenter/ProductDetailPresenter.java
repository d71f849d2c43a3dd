package com.dordatra.android.presenter;

import com.dordatra.android.model.entity.ProductSkuBean;
import com.dordatra.android.view.activity.CountdownListener;
import com.dordatra.android.view.activity.ToggleListener;
import com.dordatra.android.view.fragment.ProductSkuView;

import java.util.List;

/**
 * Cart actions for the cart and product screens; each view is attached on its own.
 */
public interface ProductDetailPresenter extends LoadingView {
    void attachShopDetailView(ToggleListener view);

    void attachFragment(ProductSkuView view);

    void attachProductView(CountdownListener addView);

    void addCart(String skuId, String num);

    void deleteCart(List<ProductSkuBean> skus);

    void updateCart(String itemId, String num, String extra);

    void loadCartList();

    void loadRecommendedProducts();
}
