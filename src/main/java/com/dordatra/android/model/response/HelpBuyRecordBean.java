/*
 * Holds the record created when a user starts a help purchase: the activity, record and product
 * ids, product name and icon, how many people are still needed, price, state, a countdown in
 * milliseconds, sell state and order id. It travels between Android components through a Parcel,
 * but only eleven of its twelve fields are written. createTime is set by the no-argument
 * constructor and left out of the Parcel. writeToParcel writes helpId last even though it is
 * declared first, and the Parcel constructor mirrors that order.
 */
package com.dordatra.android.model.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 发起互助成功后返回的实体
 *
 */
public class HelpBuyRecordBean implements Parcelable {

    /**
     *
     * 互助活动ID
     */
    private int helpId;

    /**
     *
     * 互助记录ID
     */
    private int helpRecordId;

    /**
     *
     * 商品ID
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
     * 还差几人的数量
     */
    private int shortOfPeople;

    /**
     *
     * 商品帮购价格
     */
    private double helpPrice;

    /**
     *
     * 互助状态  1进行中    2 失败  3成功
     */
    private int helpState;

    /**
     *
     * 互助倒计时
     */
    private long remainingMilliseconds;

    /**
     *
     * 创建时间，不写入Parcel
     */
    private long createTime;

    /**
     *
     * 是否有效  1-有效  2-无效
     */
    private int sellState;

    /**
     *
     * 订单ID
     */
    private int orderId;

    public int getHelpId() {
        return helpId;
    }

    public void setHelpId(int helpId) {
        this.helpId = helpId;
    }

    public int getHelpRecordId() {
        return helpRecordId;
    }

    public void setHelpRecordId(int helpRecordId) {
        this.helpRecordId = helpRecordId;
    }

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

    public int getShortOfPeople() {
        return shortOfPeople;
    }

    public void setShortOfPeople(int shortOfPeople) {
        this.shortOfPeople = shortOfPeople;
    }

    public double getHelpPrice() {
        return helpPrice;
    }

    public void setHelpPrice(double helpPrice) {
        this.helpPrice = helpPrice;
    }

    public int getHelpState() {
        return helpState;
    }

    public void setHelpState(int helpState) {
        this.helpState = helpState;
    }

    /**
     * Returns the countdown as it was set; nothing in this class decreases it as time passes.
     */
    public long getRemainingMilliseconds() {
        return remainingMilliseconds;
    }

    public void setRemainingMilliseconds(long remainingMilliseconds) {
        this.remainingMilliseconds = remainingMilliseconds;
    }

    /**
     * createTime is the wall-clock time in milliseconds when this object was built with the
     * no-argument constructor, and 0 on a copy rebuilt from a Parcel.
     */
    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getSellState() {
        return sellState;
    }

    public void setSellState(int sellState) {
        this.sellState = sellState;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    /**
     * Stamps the creation time with System.currentTimeMillis; the Parcel constructor does not call
     * this one, so it skips this step.
     */
    public HelpBuyRecordBean() {
        createTime = System.currentTimeMillis();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order: record id, product id, name, icon, people short, price, state, countdown, sell
     * state, order id, then helpId.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.helpRecordId);
        dest.writeInt(this.helpProductId);
        dest.writeString(this.productName);
        dest.writeString(this.productIcon);
        dest.writeInt(this.shortOfPeople);
        dest.writeDouble(this.helpPrice);
        dest.writeInt(this.helpState);
        dest.writeLong(this.remainingMilliseconds);
        dest.writeInt(this.sellState);
        dest.writeInt(this.orderId);
        dest.writeInt(this.helpId);
    }

    /**
     * Reads in the same order as writeToParcel, with helpId last; createTime is never read and
     * stays at its default 0.
     */
    protected HelpBuyRecordBean(Parcel in) {
        this.helpRecordId = in.readInt();
        this.helpProductId = in.readInt();
        this.productName = in.readString();
        this.productIcon = in.readString();
        this.shortOfPeople = in.readInt();
        this.helpPrice = in.readDouble();
        this.helpState = in.readInt();
        // The countdown is a long and is read with readLong; reading it as an int would misplace
        // the three values after it.
        this.remainingMilliseconds = in.readLong();
        this.sellState = in.readInt();
        this.orderId = in.readInt();
        this.helpId = in.readInt();
    }

    /**
     * CREATOR hands Parcel data to the protected constructor and allocates arrays for Parcel-based
     * APIs.
     */
    public static final Parcelable.Creator<HelpBuyRecordBean> CREATOR = new Parcelable.Creator<HelpBuyRecordBean>() {
        @Override
        public HelpBuyRecordBean createFromParcel(Parcel source) {
            return new HelpBuyRecordBean(source);
        }

        @Override
        public HelpBuyRecordBean[] newArray(int size) {
            return new HelpBuyRecordBean[size];
        }
    };
}
