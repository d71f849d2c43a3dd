/*
 * Holds one shipment's company, tracking number, state and list of entries as plain fields, filled
 * by setters or a JSON reader.
 */
package com.dordatra.android.model.response;

import java.util.List;

/**
 * 物流详情
 */
public class LogisticInfoBean {

    private String expressCompany;
    private String expressNumber;
    /**
     * An int code whose values are not defined here, 0 when never set.
     */
    private int logisticsState;
    /**
     * Null until set, not an empty list, so callers check for null before iterating.
     */
    private List<LogisticInfoItem> itemList;

    public String getExpressCompany() {
        return expressCompany;
    }

    public void setExpressCompany(String expressCompany) {
        this.expressCompany = expressCompany;
    }

    public String getExpressNumber() {
        return expressNumber;
    }

    public void setExpressNumber(String expressNumber) {
        this.expressNumber = expressNumber;
    }

    public int getLogisticsState() {
        return logisticsState;
    }

    public void setLogisticsState(int logisticsState) {
        this.logisticsState = logisticsState;
    }

    /**
     * Returns the stored list itself, so changes made through it change this bean.
     */
    public List<LogisticInfoItem> getItemList() {
        return itemList;
    }

    public void setItemList(List<LogisticInfoItem> itemList) {
        this.itemList = itemList;
    }
}
