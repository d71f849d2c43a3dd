/*
 * Holds one entry of a shop list: id, name and logo, a self-support code, and the ProductBean list
 * shown with that shop. Fields are read and assigned directly, with no validation or copying.
 */
package com.dordatra.android.model.entity;

import java.util.List;

/**
 * 店铺列表项，附带店铺的商品
 */
public class ShopListBean {

    private int shopId;
    private String shopName;
    private String shopLogo;
    /**
     * A numeric code rather than a boolean; 0 is the default until set, and nothing here checks
     * which values arrive.
     */
    private int selfSupport;//2 为自营
    private List<ProductBean> productList;

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopLogo() {
        return shopLogo;
    }

    public void setShopLogo(String shopLogo) {
        this.shopLogo = shopLogo;
    }

    public int getSelfSupport() {
        return selfSupport;
    }

    public void setSelfSupport(int selfSupport) {
        this.selfSupport = selfSupport;
    }

    public List<ProductBean> getProductList() {
        return productList;
    }

    public void setProductList(List<ProductBean> productList) {
        this.productList = productList;
    }
}
