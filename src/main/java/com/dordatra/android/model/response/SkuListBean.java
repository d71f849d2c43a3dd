/*
 * Holds one SKU id with its quantity.
 */
package com.dordatra.android.model.response;

/**
 * 下单时提交的 SKU 及数量
 */
public class SkuListBean {

    private int skuId;
    /**
     * Any int is accepted; no range is checked.
     */
    private int skuNum;

    public int getSkuId() {
        return skuId;
    }

    public void setSkuId(int skuId) {
        this.skuId = skuId;
    }

    public int getSkuNum() {
        return skuNum;
    }

    public void setSkuNum(int skuNum) {
        this.skuNum = skuNum;
    }
}
