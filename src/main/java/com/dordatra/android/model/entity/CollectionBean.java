/*
 * Carries one saved product for the cart screen: id, name and icon, sales volume, sell price, sell
 * state and point, the returnKb and kbPrice amounts, a product type and a checked flag. It has no
 * JSON or database code and only stores values and moves them through a Parcel. writeToParcel and
 * the protected constructor must stay in step for CREATOR to rebuild an equal object.
 */
package com.dordatra.android.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @desc 购物车收藏信息
 */
public class CollectionBean implements Parcelable {
    private double returnKb;
    private int productId;
    private String productName;
    private String productIcon;
    private int salesVolume;
    private double sellPrice;
    private int sellState;
    private String sellPoint;
    /**
     * The checked flag is parcelled with the product data, so the selection state survives being
     * passed between components.
     */
    private boolean checked;
    private double kbPrice;
    private int productType;

    public double getReturnKb() {
        return returnKb;
    }

    public void setReturnKb(double returnKb) {
        this.returnKb = returnKb;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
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

    public int getSalesVolume() {
        return salesVolume;
    }

    public void setSalesVolume(int salesVolume) {
        this.salesVolume = salesVolume;
    }

    public double getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(double sellPrice) {
        this.sellPrice = sellPrice;
    }

    public int getSellState() {
        return sellState;
    }

    public void setSellState(int sellState) {
        this.sellState = sellState;
    }

    public String getSellPoint() {
        return sellPoint;
    }

    public void setSellPoint(String sellPoint) {
        this.sellPoint = sellPoint;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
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

    public CollectionBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is double, int, String, String, int, double, int, String, byte, double,
        // int. Reordering anything here without making the same change in the constructor would
        // make every later field read from the wrong bytes.
        dest.writeDouble(this.returnKb);
        dest.writeInt(this.productId);
        dest.writeString(this.productName);
        dest.writeString(this.productIcon);
        dest.writeInt(this.salesVolume);
        dest.writeDouble(this.sellPrice);
        dest.writeInt(this.sellState);
        dest.writeString(this.sellPoint);
        // true is stored as byte 1 and false as 0, and the constructor treats any non-zero byte as
        // true.
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
        dest.writeDouble(this.kbPrice);
        dest.writeInt(this.productType);
    }

    /**
     * CREATOR.createFromParcel calls this constructor, which reads the fields back one by one in
     * the order writeToParcel used.
     */
    protected CollectionBean(Parcel in) {
        this.returnKb = in.readDouble();
        this.productId = in.readInt();
        this.productName = in.readString();
        this.productIcon = in.readString();
        this.salesVolume = in.readInt();
        this.sellPrice = in.readDouble();
        this.sellState = in.readInt();
        this.sellPoint = in.readString();
        this.checked = in.readByte() != 0;
        this.kbPrice = in.readDouble();
        this.productType = in.readInt();
    }

    public static final Creator<CollectionBean> CREATOR = new Creator<CollectionBean>() {
        @Override
        public CollectionBean createFromParcel(Parcel source) {
            return new CollectionBean(source);
        }

        @Override
        public CollectionBean[] newArray(int size) {
            return new CollectionBean[size];
        }
    };
}
