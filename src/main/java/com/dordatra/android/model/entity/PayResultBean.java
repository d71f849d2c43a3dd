/*
 * Holds a payment result: pay number, status, time text, pay type and returnKbs, and passes it
 * through a Parcel. Status and type are boxed so they can be null. writeToParcel and the Parcel
 * constructor handle those two with writeValue and readValue, in the same order as the other
 * fields.
 */
package com.dordatra.android.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PayResultBean implements Parcelable {

    private String payNumber;
    private Integer payStatus;
    private String payTime;
    private Short payType;
    private double returnKbs;

    public String getPayNumber() {
        return payNumber;
    }

    public void setPayNumber(String payNumber) {
        this.payNumber = payNumber;
    }

    public Integer getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(Integer payStatus) {
        this.payStatus = payStatus;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public Short getPayType() {
        return payType;
    }

    public void setPayType(Short payType) {
        this.payType = payType;
    }

    public double getReturnKbs() {
        return returnKbs;
    }

    public void setReturnKbs(double returnKbs) {
        this.returnKbs = returnKbs;
    }

    public PayResultBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.payNumber);
        // writeValue writes a type tag before the value and accepts null, so an unset payStatus
        // comes back as null instead of 0.
        dest.writeValue(this.payStatus);
        dest.writeString(this.payTime);
        dest.writeValue(this.payType);
        dest.writeDouble(this.returnKbs);
    }

    protected PayResultBean(Parcel in) {
        this.payNumber = in.readString();
        // readValue uses the tag to return the boxed value or null, and the cast must match the
        // written type: Integer here and Short for payType.
        this.payStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        this.payTime = in.readString();
        this.payType = (Short) in.readValue(Short.class.getClassLoader());
        this.returnKbs = in.readDouble();
    }

    public static final Parcelable.Creator<PayResultBean> CREATOR = new Parcelable.Creator<PayResultBean>() {
        @Override
        public PayResultBean createFromParcel(Parcel source) {
            return new PayResultBean(source);
        }

        @Override
        public PayResultBean[] newArray(int size) {
            return new PayResultBean[size];
        }
    };
}
