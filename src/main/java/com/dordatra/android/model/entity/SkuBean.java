/*
 * Holds one SKU option of a product with its name, icon, price, stock, state, option text and two
 * kb amounts. It passes between components as a Parcelable. Setters fill an instance made by the
 * no-arg constructor. writeToParcel writes the nine fields in a fixed order, and the protected
 * constructor reads them back in that order through CREATOR.
 */
package com.dordatra.android.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SkuBean implements Parcelable {

    /**
     * kbAmount:返回的快币数量     kbPrice:快币售价
     *
     */

    private int skuId;
    private String skuName;
    private String icon;
    private double price;
    private int inventory;
    /**
     * Read and written through getAward and setAward; the field and its parcel slot keep the name
     * kbAmount.
     */
    private double kbAmount;
    private int skuState;
    /**
     * Kept as one string; nothing in this class splits or parses it.
     */
    private String specificationOptions;
    private double kbPrice;

    public int getSkuId() {
        return skuId;
    }

    public void setSkuId(int skuId) {
        this.skuId = skuId;
    }

    public String getSkuName() {
        return skuName;
    }

    public void setSkuName(String skuName) {
        this.skuName = skuName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getInventory() {
        return inventory;
    }

    public void setInventory(int inventory) {
        this.inventory = inventory;
    }

    public double getAward() {
        return kbAmount;
    }

    public void setAward(double kbAmount) {
        this.kbAmount = kbAmount;
    }

    public int getSkuState() {
        return skuState;
    }

    public void setSkuState(int skuState) {
        this.skuState = skuState;
    }

    public String getSpecificationOptions() {
        return specificationOptions;
    }

    public double getKbPrice() {
        return kbPrice;
    }

    public void setKbPrice(double kbPrice) {
        this.kbPrice = kbPrice;
    }

    public void setSpecificationOptions(String specificationOptions) {
        this.specificationOptions = specificationOptions;
    }

    /**
     * Leaves numbers at zero and strings at null until set.
     */
    public SkuBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The sequence of int, string and double writes here is the wire format; the Parcel
     * constructor must read the same types in the same order, or every later field is read from
     * the wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.skuId);
        dest.writeString(this.skuName);
        dest.writeString(this.icon);
        dest.writeDouble(this.price);
        dest.writeInt(this.inventory);
        dest.writeDouble(this.kbAmount);
        dest.writeInt(this.skuState);
        dest.writeString(this.specificationOptions);
        // Written last; keep it last in the Parcel constructor too when adding fields.
        dest.writeDouble(this.kbPrice);
    }

    /**
     * Mirrors writeToParcel read for read; reached through CREATOR.
     */
    protected SkuBean(Parcel in) {
        this.skuId = in.readInt();
        this.skuName = in.readString();
        this.icon = in.readString();
        this.price = in.readDouble();
        this.inventory = in.readInt();
        this.kbAmount = in.readDouble();
        this.skuState = in.readInt();
        this.specificationOptions = in.readString();
        this.kbPrice = in.readDouble();
    }

    /**
     * Static field the framework looks up by name to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<SkuBean> CREATOR = new Parcelable.Creator<SkuBean>() {
        @Override
        public SkuBean createFromParcel(Parcel source) {
            return new SkuBean(source);
        }

        @Override
        public SkuBean[] newArray(int size) {
            return new SkuBean[size];
        }
    };
}
