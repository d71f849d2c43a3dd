/*
 * Product detail contract covering commodity, shop products, addresses and a favorite check, plus
 * string constants "0" to "2".
 */
package com.dordatra.android.presenter;

public interface ProductDetailPresenter2 extends LoadingView {

    String TYPE_ZERO = "0";
    String TYPE_ONE = "1";
    String TYPE_TWO = "2";
    void loadCommodity(String skuId);
    void loadShopProducts(String shopId);
    void loadAddresses();
    void checkFavorite(String skuId,String productId);
}
