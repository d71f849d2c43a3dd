/*
 * Pairs a shop id with that shop's freight amount. The amount is a double, so totals built from
 * several shops can pick up binary floating-point rounding.
 */
package com.dordatra.android.model.entity;

/**
 * 店铺运费
 */
public class ShopPostageBean {

    private int shopId;
    private double freight;

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public double getFreight() {
        return freight;
    }

    public void setFreight(double freight) {
        this.freight = freight;
    }
}
