/*
 * Carries the result of paying for orders: payment parameters, the order numbers, payment type,
 * serial number, total price and returnKbs. It moves between Android components through a Parcel.
 * writeToParcel and the Parcel constructor handle the six fields in the same order: a string, the
 * string array, an int, a string and two doubles.
 */
package com.dordatra.android.model.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 订单支付结果
 *
 */
public class OrderPayResult implements Parcelable {

    /**
     * 支付参数
     */
    private String payParams;

    /**
     * 订单号列表
     */
    private String[] orderNoList;

    /**
     * 支付类型
     */
    private int payType;

    /**
     * 流水号
     */
    private String serialNumber;

    /**
     * 支付总价
     */
    private double totalPrice;

    /**
     * 赠送的快贝
     */
    private double returnKbs;

    /**
     * Returns the payment parameters as one string; this class does not parse or check them.
     */
    public String getPayParams() {
        return payParams;
    }

    public void setPayParams(String payParams) {
        this.payParams = payParams;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public String[] getOrderNoList() {
        return orderNoList;
    }

    public void setOrderNoList(String[] orderNoList) {
        this.orderNoList = orderNoList;
    }

    /**
     * payType is a plain int with no set of values defined in this class.
     */
    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public double getReturnKbs() {
        return returnKbs;
    }

    public void setReturnKbs(double returnKbs) {
        this.returnKbs = returnKbs;
    }

    public OrderPayResult() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.payParams);
        dest.writeStringArray(this.orderNoList);
        dest.writeInt(this.payType);
        dest.writeString(this.serialNumber);
        dest.writeDouble(this.totalPrice);
        dest.writeDouble(this.returnKbs);
    }

    /**
     * Reads in the order of writeToParcel; the array is second, so it must be read with
     * createStringArray before readInt takes payType.
     */
    protected OrderPayResult(Parcel in) {
        this.payParams = in.readString();
        this.orderNoList = in.createStringArray();
        this.payType = in.readInt();
        this.serialNumber = in.readString();
        this.totalPrice = in.readDouble();
        this.returnKbs = in.readDouble();
    }

    /**
     * CREATOR is used by Parcel-based APIs to rebuild results and allocate arrays.
     */
    public static final Parcelable.Creator<OrderPayResult> CREATOR = new Parcelable.Creator<OrderPayResult>() {
        @Override
        public OrderPayResult createFromParcel(Parcel source) {
            return new OrderPayResult(source);
        }

        @Override
        public OrderPayResult[] newArray(int size) {
            return new OrderPayResult[size];
        }
    };
}
