/*
 * Contract for loading a product list by one string, plus the detach inherited from LoadingView.
 */
package com.dordatra.android.presenter;

public interface ProductPresenter extends LoadingView {

    void loadProducts(String keyword);

}
