/*
 * Carries the result of creating orders: the amount to pay, the returnKbs given back, the
 * kbBalance and the numbers of the orders made. It moves between Android components through a
 * Parcel. writeToParcel and the Parcel constructor handle the same fields in the same order, three
 * doubles and then the string array, and CREATOR is how the framework reaches that constructor.
 */
package com.dordatra.android.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * 创建订单接口返回实体
 *
 */
public class CreateOrderResult implements Parcelable{

    /**
     *
     * 支付金额
     */
    private double payAmount;

    /**
     *
     * 赠送的快贝
     */
    private  double returnKbs;

    /**
     *
     * 快贝余额
     */
    private double kbBalance;

    /**
     *
     * 订单编号
     */
    private String[] orderNos;

    public double getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(double payAmount) {
        this.payAmount = payAmount;
    }

    public double getReturnKbs() {
        return returnKbs;
    }

    public void setReturnKbs(double returnKbs) {
        this.returnKbs = returnKbs;
    }

    public double getKbBalance() {
        return kbBalance;
    }

    public void setKbBalance(double kbBalance) {
        this.kbBalance = kbBalance;
    }

    /**
     * Returns the stored array itself, not a copy, so changes a caller makes to its elements show
     * in this object.
     */
    public String[] getOrderNos() {
        return orderNos;
    }

    public void setOrderNos(String[] orderNos) {
        this.orderNos = orderNos;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.payAmount);
        dest.writeDouble(this.returnKbs);
        dest.writeDouble(this.kbBalance);
        dest.writeStringArray(this.orderNos);
    }

    public CreateOrderResult() {
    }

    /**
     * Reads values in the order writeToParcel wrote them; swapping any two reads would put, say,
     * the returnKbs value into payAmount without any error.
     */
    protected CreateOrderResult(Parcel in) {
        this.payAmount = in.readDouble();
        this.returnKbs = in.readDouble();
        this.kbBalance = in.readDouble();
        this.orderNos = in.createStringArray();
    }

    public static final Parcelable.Creator<CreateOrderResult> CREATOR = new Parcelable.Creator<CreateOrderResult>() {
        @Override
        public CreateOrderResult createFromParcel(Parcel source) {
            return new CreateOrderResult(source);
        }

        @Override
        public CreateOrderResult[] newArray(int size) {
            return new CreateOrderResult[size];
        }
    };

    @Override
    public String toString() {
        // Arrays.toString prints the contents of the order numbers, or null when the array is
        // null.
        return "CreateOrderResult{" +
                "payAmount=" + payAmount +
                ", returnKbs=" + returnKbs +
                ", kbBalance=" + kbBalance +
                ", orderNos=" + Arrays.toString(orderNos) +
                '}';
    }
}
