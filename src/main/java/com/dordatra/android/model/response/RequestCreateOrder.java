/*
 * A plain holder for a create-order request: a shop id, a coupon string and a list of SkuListBean
 * items. The setters do no checks, and setSkuList keeps the caller's list reference itself.
 */
package com.dordatra.android.model.response;

import java.util.List;

public class RequestCreateOrder {

    private int shopId;
    private String shopCoupon;
    private List<SkuListBean> skuList;

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public String getShopCoupon() {
        return shopCoupon;
    }

    public void setShopCoupon(String shopCoupon) {
        this.shopCoupon = shopCoupon;
    }

    public List<SkuListBean> getSkuList() {
        return skuList;
    }

    public void setSkuList(List<SkuListBean> skuList) {
        this.skuList = skuList;
    }
}
