/*
 * Plain holder for a favourite shop's id, name, logo and product list, with a getter and setter
 * for each field and no checks.
 */
package com.dordatra.android.model.entity;

import java.util.List;

/**
 * 收藏的店铺
 */
public class CollectionShopBean {

    /**
     * An int, so it reads 0 until set.
     */
    private int shopId;
    private String shopName;
    private String shopLogo;
    /**
     * Null until set. The getter returns this same list rather than a copy, so changes to it show
     * up here.
     */
    private List<CollectionBean> productList;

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

    public List<CollectionBean> getProductList() {
        return productList;
    }

    public void setProductList(List<CollectionBean> productList) {
        this.productList = productList;
    }
}
