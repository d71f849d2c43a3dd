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

    void selectSku(String id, String num);

    void setSkuList(List<ProductSkuBean> skus);

    void addToCart(String itemId, String skuId, String count);

    void loadDetail();

    void detachView();
}
