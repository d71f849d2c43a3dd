/*
 * Holds one order as a plain data object: shop details, money amounts, timestamps, receiver
 * details, award-code fields and a list of OrderItemListBean line items, with a getter and setter
 * per field. It implements Parcelable so an order can cross a Parcel, for example between Android
 * components. writeToParcel writes the fields in one fixed sequence, and the protected Parcel
 * constructor reads them back in that same sequence. CREATOR is the hook that calls that
 * constructor. The item list is written and read through OrderItemListBean's own Parcelable code,
 * so both classes must stay in step.
 */
package com.dordatra.android.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 订单列表详情
 */


public class OrderBean implements Parcelable {

    /**
     * Both orderNo (text) and orderId (int) are kept and parceled, and neither is derived from the
     * other here.
     */
    private String orderNo;
    private int orderId;
    private int orderStatus;
    private String shopName;
    private int shopId;
    private String shopLogo;
    /**
     * The double fields are copied to and from the Parcel as raw doubles, so their values
     * round-trip exactly; this class applies no rounding or formatting.
     */
    private double orderAmount;
    private double returnKbs;
    private double freightAmount;
    private String shopCouponName;
    private double shopCouponAmount;
    /**
     * The times are longs left at 0 when never set, since no field has an initializer, so a reader
     * cannot tell 0 from an unset value.
     */
    private long createTime;
    private long payTime;
    private long sendTime;
    private long sureTime;
    private String shopPhone;
    private double platCouponAmount;
    private double kbPayAmount;
    private double rmbPayAmount;
    private String receiverName;
    private String receiverPhone;
    private String receiverAddress;
    private String logisticsNum;
    /**
     * May be null: writeTypedList records a null list as a marker and createTypedArrayList gives
     * null back, so null survives a round trip, while an empty list comes back empty.
     */
    private List<OrderItemListBean> itemList;
    /**
     * Kept as text, not a number, so callers must parse it before counting down; it is parceled
     * with writeString like the other strings.
     */
    private String remainingSeconds;//剩余时间
    private int orderType;//订单类型
    /**
     * hasCode is an int flag stored apart from receiveCode and codeExpireTime; this class does not
     * tie them together, so setting one does not change the others.
     */
    private int hasCode;//领奖码
    private String receiveCode;//领奖码
    private long codeExpireTime;//领奖码过期时间

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public String getShopLogo() {
        return shopLogo;
    }

    public void setShopLogo(String shopLogo) {
        this.shopLogo = shopLogo;
    }

    public double getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(double orderAmount) {
        this.orderAmount = orderAmount;
    }

    public double getReturnKbs() {
        return returnKbs;
    }

    public void setReturnKbs(double returnKbs) {
        this.returnKbs = returnKbs;
    }

    public double getFreightAmount() {
        return freightAmount;
    }

    public void setFreightAmount(double freightAmount) {
        this.freightAmount = freightAmount;
    }

    public String getShopCouponName() {
        return shopCouponName;
    }

    public void setShopCouponName(String shopCouponName) {
        this.shopCouponName = shopCouponName;
    }

    public double getShopCouponAmount() {
        return shopCouponAmount;
    }

    public void setShopCouponAmount(double shopCouponAmount) {
        this.shopCouponAmount = shopCouponAmount;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getPayTime() {
        return payTime;
    }

    public void setPayTime(long payTime) {
        this.payTime = payTime;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public long getSureTime() {
        return sureTime;
    }

    public void setSureTime(long sureTime) {
        this.sureTime = sureTime;
    }

    public String getShopPhone() {
        return shopPhone;
    }

    public void setShopPhone(String shopPhone) {
        this.shopPhone = shopPhone;
    }

    public double getPlatCouponAmount() {
        return platCouponAmount;
    }

    public void setPlatCouponAmount(double platCouponAmount) {
        this.platCouponAmount = platCouponAmount;
    }

    public double getKbPayAmount() {
        return kbPayAmount;
    }

    public void setKbPayAmount(double kbPayAmount) {
        this.kbPayAmount = kbPayAmount;
    }

    public double getRmbPayAmount() {
        return rmbPayAmount;
    }

    public void setRmbPayAmount(double rmbPayAmount) {
        this.rmbPayAmount = rmbPayAmount;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getReceiverPhone() {
        return receiverPhone;
    }

    public void setReceiverPhone(String receiverPhone) {
        this.receiverPhone = receiverPhone;
    }

    public String getReceiverAddress() {
        return receiverAddress;
    }

    public void setReceiverAddress(String receiverAddress) {
        this.receiverAddress = receiverAddress;
    }

    public String getLogisticsNum() {
        return logisticsNum;
    }

    public void setLogisticsNum(String logisticsNum) {
        this.logisticsNum = logisticsNum;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it change this order too.
     */
    public List<OrderItemListBean> getItemList() {
        return itemList;
    }

    /**
     * Stores the reference as given, without copying.
     */
    public void setItemList(List<OrderItemListBean> itemList) {
        this.itemList = itemList;
    }

    public String getRemainingSeconds() {
        return remainingSeconds;
    }

    public void setRemainingSeconds(String remainingSeconds) {
        this.remainingSeconds = remainingSeconds;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getHasCode() {
        return hasCode;
    }

    public void setHasCode(int hasCode) {
        this.hasCode = hasCode;
    }

    public String getReceiveCode() {
        return receiveCode;
    }

    public void setReceiveCode(String receiveCode) {
        this.receiveCode = receiveCode;
    }

    public long getCodeExpireTime() {
        return codeExpireTime;
    }

    public void setCodeExpireTime(long codeExpireTime) {
        this.codeExpireTime = codeExpireTime;
    }

    /**
     * Leaves every field at its Java default (null, 0 or 0.0) until setters fill it.
     */
    public OrderBean() {
    }


    @Override
    public int describeContents() {
        // Returns 0 because nothing written by writeToParcel is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write here must match, in type and position, the read at the same step of
        // OrderBean(Parcel). A Parcel carries no field names, so if one line moved, for example
        // writeInt(orderId) before writeString(orderNo), every read from that point on would get
        // the wrong data.
        dest.writeString(this.orderNo);
        dest.writeInt(this.orderId);
        dest.writeInt(this.orderStatus);
        dest.writeString(this.shopName);
        dest.writeInt(this.shopId);
        dest.writeString(this.shopLogo);
        dest.writeDouble(this.orderAmount);
        dest.writeDouble(this.returnKbs);
        dest.writeDouble(this.freightAmount);
        dest.writeString(this.shopCouponName);
        dest.writeDouble(this.shopCouponAmount);
        dest.writeLong(this.createTime);
        dest.writeLong(this.payTime);
        dest.writeLong(this.sendTime);
        dest.writeLong(this.sureTime);
        dest.writeString(this.shopPhone);
        dest.writeDouble(this.platCouponAmount);
        dest.writeDouble(this.kbPayAmount);
        dest.writeDouble(this.rmbPayAmount);
        dest.writeString(this.receiverName);
        dest.writeString(this.receiverPhone);
        dest.writeString(this.receiverAddress);
        dest.writeString(this.logisticsNum);
        // writeTypedList writes each item by calling its writeToParcel without a class name, so
        // the reader must be told the type, as done at the matching createTypedArrayList step.
        dest.writeTypedList(this.itemList);
        dest.writeString(this.remainingSeconds);
        dest.writeInt(this.orderType);
        dest.writeInt(this.hasCode);
        dest.writeString(this.receiveCode);
        dest.writeLong(this.codeExpireTime);
    }

    /**
     * Reads the fields in the exact order writeToParcel wrote them; in the code shown, only
     * CREATOR calls it.
     */
    protected OrderBean(Parcel in) {
        this.orderNo = in.readString();
        this.orderId = in.readInt();
        this.orderStatus = in.readInt();
        this.shopName = in.readString();
        this.shopId = in.readInt();
        this.shopLogo = in.readString();
        this.orderAmount = in.readDouble();
        this.returnKbs = in.readDouble();
        this.freightAmount = in.readDouble();
        this.shopCouponName = in.readString();
        this.shopCouponAmount = in.readDouble();
        this.createTime = in.readLong();
        this.payTime = in.readLong();
        this.sendTime = in.readLong();
        this.sureTime = in.readLong();
        this.shopPhone = in.readString();
        this.platCouponAmount = in.readDouble();
        this.kbPayAmount = in.readDouble();
        this.rmbPayAmount = in.readDouble();
        this.receiverName = in.readString();
        this.receiverPhone = in.readString();
        this.receiverAddress = in.readString();
        this.logisticsNum = in.readString();
        // Rebuilds each item through OrderItemListBean.CREATOR into a new ArrayList; this read
        // must stay between logisticsNum and remainingSeconds to mirror the write order.
        this.itemList = in.createTypedArrayList(OrderItemListBean.CREATOR);
        this.remainingSeconds = in.readString();
        this.orderType = in.readInt();
        this.hasCode = in.readInt();
        this.receiveCode = in.readString();
        this.codeExpireTime = in.readLong();
    }

    /**
     * Parcelable requires a public static field with exactly this name, and Android finds it by
     * reflection when unparceling an OrderBean.
     */
    public static final Parcelable.Creator<OrderBean> CREATOR = new Parcelable.Creator<OrderBean>() {
        @Override
        public OrderBean createFromParcel(Parcel source) {
            return new OrderBean(source);
        }

        @Override
        public OrderBean[] newArray(int size) {
            // Returns an array of the given size whose slots stay null until the caller fills
            // them.
            return new OrderBean[size];
        }
    };
}
