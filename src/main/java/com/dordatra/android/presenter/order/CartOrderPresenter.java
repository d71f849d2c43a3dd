/*
 * Presenter contract for cart checkout: postage per shop for an address, then one order from
 * several cart items.
 */
package com.dordatra.android.presenter.order;

import com.dordatra.android.presenter.LoadingView;

public interface CartOrderPresenter extends LoadingView{
    public void loadPostage(String shopIds, String addressId);
    public void createCartOrder(String noticeMob, String deliverAddressId, int[] cartIds);
}
