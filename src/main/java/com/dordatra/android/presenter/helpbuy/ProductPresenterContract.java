/*
 * Declares loading a product list and loading one product's detail.
 */
package com.dordatra.android.presenter.helpbuy;

public interface ProductPresenterContract {

    void loadProductList(String productId);

    void loadProductDetail(String productId);

}
