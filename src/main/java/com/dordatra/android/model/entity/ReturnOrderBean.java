/*
 * Holds one return-order record as sixteen strings covering the order, the commodity, prices and
 * quantity, the reward, and the handling state and remark. parsFromJson fills every field from
 * server JSON. writeToParcel and the protected Parcel constructor move the same sixteen values in
 * one matching order. The public constructor and newInstance produce empty instances for parsing,
 * and CREATOR delegates rebuilding to ReturnOrderBeanCreator.
 */
package com.dordatra.android.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dodola.rocoo.Hack;
import com.dordatra.android.model.network.ListItem;
import com.dordatra.android.util.JsonFieldReader;

import org.json.JSONException;
import org.json.JSONObject;

public class ReturnOrderBean implements ListItem {
    /**
     * orderId and orderNo are separate fields, each filled from its own JSON key.
     */
    private String orderId;
    private String orderNo;
    private String orderType;
    private String commodityName;
    private String commodityLogo;
    private String commodityTags;
    /**
     * Prices and quantity are kept as the raw strings, and nothing here checks that totalPrice
     * equals commodityPrice times quantity.
     */
    private String commodityPrice;
    private String quantity;
    private String totalPrice;
    private String orderTime;
    private String rewardType;
    private String awardContent;
    private String handleState;
    /**
     * Filled from the JSON key "mTime", not "modifyTime".
     */
    private String modifyTime;
    private String orderState;
    /**
     * Declared, parsed, written and read last in every sequence in this class.
     */
    private String handleRemark;

    /**
     * Returns a fresh empty instance, not a copy, for a caller to parse into.
     */
    @Override
    public ListItem newObject() {
        return newInstance();
    }

    public String getHandleRemark() {
        return handleRemark;
    }

    public void setHandleRemark(String handleRemark) {
        this.handleRemark = handleRemark;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public String getCommodityLogo() {
        return commodityLogo;
    }

    public void setCommodityLogo(String commodityLogo) {
        this.commodityLogo = commodityLogo;
    }

    public String getCommodityTags() {
        return commodityTags;
    }

    public void setCommodityTags(String commodityTags) {
        this.commodityTags = commodityTags;
    }

    public String getCommodityPrice() {
        return commodityPrice;
    }

    public void setCommodityPrice(String commodityPrice) {
        this.commodityPrice = commodityPrice;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getRewardType() {
        return rewardType;
    }

    public void setRewardType(String rewardType) {
        this.rewardType = rewardType;
    }

    public String getAwardContent() {
        return awardContent;
    }

    public void setAwardContent(String awardContent) {
        this.awardContent = awardContent;
    }

    public String getHandleState() {
        return handleState;
    }

    public void setHandleState(String handleState) {
        this.handleState = handleState;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getOrderState() {
        return orderState;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The sixteen strings are written in declaration order. The Parcel constructor reads them back
     * in this exact order, so a field added in one place must be added at the same position in the
     * other, or every later value shifts by one.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderId);
        dest.writeString(this.orderNo);
        dest.writeString(this.orderType);
        dest.writeString(this.commodityName);
        dest.writeString(this.commodityLogo);
        dest.writeString(this.commodityTags);
        dest.writeString(this.commodityPrice);
        dest.writeString(this.quantity);
        dest.writeString(this.totalPrice);
        dest.writeString(this.orderTime);
        dest.writeString(this.rewardType);
        dest.writeString(this.awardContent);
        dest.writeString(this.handleState);
        dest.writeString(this.modifyTime);
        dest.writeString(this.orderState);
        dest.writeString(this.handleRemark);
    }

    public ReturnOrderBean() {
        // keeps a reference to the Hack class
        Class<Hack> hackClass = Hack.class;
    }

    /**
     * Mirrors writeToParcel line for line, from orderId first to handleRemark last.
     */
    protected ReturnOrderBean(Parcel in) {
        this.orderId = in.readString();
        this.orderNo = in.readString();
        this.orderType = in.readString();
        this.commodityName = in.readString();
        this.commodityLogo = in.readString();
        this.commodityTags = in.readString();
        this.commodityPrice = in.readString();
        this.quantity = in.readString();
        this.totalPrice = in.readString();
        this.orderTime = in.readString();
        this.rewardType = in.readString();
        this.awardContent = in.readString();
        this.handleState = in.readString();
        this.modifyTime = in.readString();
        this.orderState = in.readString();
        this.handleRemark = in.readString();
        // keeps a reference to the Hack class
        Class<Hack> hackClass = Hack.class;
    }

    /**
     * Rebuilding is handed to ReturnOrderBeanCreator. The protected constructor above is what
     * reads the stream in the matching order.
     */
    public static final Parcelable.Creator<ReturnOrderBean> CREATOR = new ReturnOrderBeanCreator();

    public ReturnOrderBean newInstance() {
        return new ReturnOrderBean();
    }

    /**
     * Overwrites all sixteen fields, each from its own key. Any JSONException from the reader
     * stops the parse and leaves the fields set before it filled.
     */
    @Override
    public void parsFromJson(JSONObject o) throws JSONException {
        setOrderId(JsonFieldReader.getString(o, "orderId"));
        setOrderNo(JsonFieldReader.getString(o, "orderNo"));
        setOrderType(JsonFieldReader.getString(o, "orderType"));
        setCommodityName(JsonFieldReader.getString(o, "commodityName"));
        setCommodityLogo(JsonFieldReader.getString(o, "commodityLogo"));
        setCommodityTags(JsonFieldReader.getString(o, "commodityTags"));
        setCommodityPrice(JsonFieldReader.getString(o, "commodityPrice"));
        setQuantity(JsonFieldReader.getString(o, "quantity"));
        setTotalPrice(JsonFieldReader.getString(o, "totalPrice"));
        // The order time comes from the key "orderTime", while the modify time below uses the
        // short key "mTime".
        setOrderTime(JsonFieldReader.getString(o, "orderTime"));
        setRewardType(JsonFieldReader.getString(o, "rewardType"));
        setAwardContent(JsonFieldReader.getString(o, "awardContent"));
        setHandleState(JsonFieldReader.getString(o, "handleState"));
        // Reading "mTime" follows the short-key convention the other beans in this package use for
        // "cTime".
        setModifyTime(JsonFieldReader.getString(o, "mTime"));
        setOrderState(JsonFieldReader.getString(o, "orderState"));
        setHandleRemark(JsonFieldReader.getString(o, "handleRemark"));
    }

}
