/*
 * Holds a product as listed in the activity square: id, name, icon, required help count, help and
 * sell prices, sales volume and sell state. It crosses Android components through a Parcel, with
 * writeToParcel and the Parcel constructor handling the eight fields in one shared order. The
 * first seven values are laid out like the first seven of HelpBuyProductBean, but the eighth
 * differs, so the two parcels are not interchangeable.
 */
package com.dordatra.android.model.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 供活动广场列表显示的商品实体
 *
 */
public class HelpProductBean implements Parcelable {

    /**
     *
     * 互助商品Id
     */
    private int helpProductId;

    /**
     *
     * 商品名称
     */
    private String productName;

    /**
     *
     * 商品图标
     */
    private String productIcon;

    /**
     *
     * 需帮人数，总帮助次数
     */
    private int requireCount;

    /**
     *
     * 帮忙购买价格
     */
    private double helpPrice;

    /**
     *
     * 出售价格
     */
    private double sellPrice;

    /**
     *
     * 销量
     */
    private int salesVolume;

    /**
     *
     * 是否有效 1-有效  2-无效
     */
    private int sellState;

    public int getHelpProductId() {
        return helpProductId;
    }

    public void setHelpProductId(int helpProductId) {
        this.helpProductId = helpProductId;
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

    public int getRequireCount() {
        return requireCount;
    }

    public void setRequireCount(int requireCount) {
        this.requireCount = requireCount;
    }

    /**
     * helpPrice and sellPrice are separate doubles; this class keeps no rule linking one to the
     * other.
     */
    public double getHelpPrice() {
        return helpPrice;
    }

    public void setHelpPrice(double helpPrice) {
        this.helpPrice = helpPrice;
    }

    public double getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(double sellPrice) {
        this.sellPrice = sellPrice;
    }

    public int getSalesVolume() {
        return salesVolume;
    }

    public void setSalesVolume(int salesVolume) {
        this.salesVolume = salesVolume;
    }

    /**
     * sellState is stored as given; nothing here limits it to 1 or 2.
     */
    public int getSellState() {
        return sellState;
    }

    public void setSellState(int sellState) {
        this.sellState = sellState;
    }

    /**
     * Leaves ids, counts and prices at 0, and the name and icon null.
     */
    public HelpProductBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the eight values in field order; the Parcel constructor must read them in the same
     * order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.helpProductId);
        dest.writeString(this.productName);
        dest.writeString(this.productIcon);
        dest.writeInt(this.requireCount);
        dest.writeDouble(this.helpPrice);
        dest.writeDouble(this.sellPrice);
        dest.writeInt(this.salesVolume);
        dest.writeInt(this.sellState);
    }

    /**
     * Reads back the eight values written by writeToParcel, matching each readInt, readString and
     * readDouble to its write.
     */
    protected HelpProductBean(Parcel in) {
        this.helpProductId = in.readInt();
        this.productName = in.readString();
        this.productIcon = in.readString();
        this.requireCount = in.readInt();
        this.helpPrice = in.readDouble();
        this.sellPrice = in.readDouble();
        this.salesVolume = in.readInt();
        this.sellState = in.readInt();
    }

    /**
     * CREATOR is what Parcel-based APIs call to rebuild instances or allocate arrays of them.
     */
    public static final Parcelable.Creator<HelpProductBean> CREATOR = new Parcelable.Creator<HelpProductBean>() {
        @Override
        public HelpProductBean createFromParcel(Parcel source) {
            return new HelpProductBean(source);
        }

        @Override
        public HelpProductBean[] newArray(int size) {
            return new HelpProductBean[size];
        }
    };
}
