/*
 * Holds a short product summary for lists: ids, name, icon, prices, sales volume, sell point and
 * type, with a getter and setter per field. It implements Parcelable by writing every field in one
 * fixed order in writeToParcel and reading them back in that order in the protected Parcel
 * constructor. CREATOR builds instances from a Parcel.
 */
package com.dordatra.android.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 商品简要信息 商品列表详情
 */


public class ProductBean implements Parcelable{

    /**
     * productId is an int, while productNum is separate text; both are parceled, and neither is
     * derived from the other.
     */
    private int productId;
    private String productNum;
    private String productName;
    private String productIcon;
    /**
     * selfSupport and productType are plain ints with no range check here, so any int value is
     * stored and parceled as given.
     */
    private int selfSupport;
    private double sellPrice;
    private double returnKb;
    private int salesVolume;
    private String sellPoint;
    private double kbPrice;
    private int productType;//商品类型

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getProductNum() {
        return productNum;
    }

    public void setProductNum(String productNum) {
        this.productNum = productNum;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductIcon() {
        return productIcon;
    }

    public void setProductIcon(String productIcon) {
        this.productIcon = productIcon;
    }

    public int getSelfSupport() {
        return selfSupport;
    }

    public void setSelfSupport(int selfSupport) {
        this.selfSupport = selfSupport;
    }

    public double getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(double sellPrice) {
        this.sellPrice = sellPrice;
    }

    public double getReturnKb() {
        return returnKb;
    }

    public void setReturnKb(double returnKb) {
        this.returnKb = returnKb;
    }

    public int getSalesVolume() {
        return salesVolume;
    }

    public void setSalesVolume(int salesVolume) {
        this.salesVolume = salesVolume;
    }

    public String getSellPoint() {
        return sellPoint;
    }

    public void setSellPoint(String sellPoint) {
        this.sellPoint = sellPoint;
    }

    public double getKbPrice() {
        return kbPrice;
    }

    public void setKbPrice(double kbPrice) {
        this.kbPrice = kbPrice;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    /**
     * Leaves all fields at their Java defaults until setters run.
     */
    public ProductBean() {
    }


    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match ProductBean(Parcel) line for line. For example, swapping
        // sellPrice and returnKb here would swap their values after a round trip, since both are
        // doubles and nothing flags the mismatch.
        dest.writeInt(this.productId);
        dest.writeString(this.productNum);
        dest.writeString(this.productName);
        dest.writeString(this.productIcon);
        dest.writeInt(this.selfSupport);
        dest.writeDouble(this.sellPrice);
        dest.writeDouble(this.returnKb);
        dest.writeInt(this.salesVolume);
        dest.writeString(this.sellPoint);
        dest.writeDouble(this.kbPrice);
        dest.writeInt(this.productType);
    }

    /**
     * Mirrors writeToParcel; in the code shown, only CREATOR calls it.
     */
    protected ProductBean(Parcel in) {
        this.productId = in.readInt();
        this.productNum = in.readString();
        this.productName = in.readString();
        this.productIcon = in.readString();
        this.selfSupport = in.readInt();
        this.sellPrice = in.readDouble();
        this.returnKb = in.readDouble();
        this.salesVolume = in.readInt();
        this.sellPoint = in.readString();
        this.kbPrice = in.readDouble();
        this.productType = in.readInt();
    }

    /**
     * Android looks up this exact public static field to rebuild a ProductBean from a Parcel.
     */
    public static final Parcelable.Creator<ProductBean> CREATOR = new Parcelable.Creator<ProductBean>() {
        @Override
        public ProductBean createFromParcel(Parcel source) {
            return new ProductBean(source);
        }

        @Override
        public ProductBean[] newArray(int size) {
            return new ProductBean[size];
        }
    };
}
