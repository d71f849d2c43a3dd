/*
 * Holds one company code, filled by setters or a JSON reader; nothing here checks it.
 */
package com.dordatra.android.model.response;

/**
 * 按单号识别出的物流公司
 */
public class AutomaticLogisticsBean {

    private String comCode;

    public String getComCode() {
        return comCode;
    }

    public void setComCode(String comCode) {
        this.comCode = comCode;
    }
}
