/*
 * Presenter contract for single-product checkout: postage for a product and address, and order
 * creation with a store id.
 */
package com.dordatra.android.presenter.order;

import com.dordatra.android.presenter.LoadingView;

public interface OrderPresenter extends LoadingView{
    public void loadPostage(String productId, String addressId);
    public void createOrder(String productId, String addressId, String storeId);
}
