/*
 * Holds one user message, filled from a JSON object by parsFromJson and carried between Android
 * components as a Parcel. All thirteen fields are Strings, flags such as isRead and amounts such
 * as kbAmount included, so callers compare or parse them themselves. newObject gives list-loading
 * code a fresh empty instance to parse each element into. writeToParcel and the Parcel constructor
 * must list the same fields in the same order, and CREATOR hands that constructor to Android.
 */
package com.dordatra.android.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dordatra.android.model.network.ListItem;
import com.dordatra.android.util.JsonFieldReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户消息
 */
public class UserMessageEntity implements ListItem {

    private String id;
    private String messageType;
    private String messageTitle;
    private String messageContent;
    private String sendTime;
    private String isRead;
    private String isReceive;
    private String kbAmount;
    private String exchangeCode;
    private String commodityName;
    private String orderNo;
    private String districtName;
    private String expireTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public void setMessageTitle(String messageTitle) {
        this.messageTitle = messageTitle;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public String getIsReceive() {
        return isReceive;
    }

    public void setIsReceive(String isReceive) {
        this.isReceive = isReceive;
    }

    public String getKbAmount() {
        return kbAmount;
    }

    public void setKbAmount(String kbAmount) {
        this.kbAmount = kbAmount;
    }

    public String getExchangeCode() {
        return exchangeCode;
    }

    public void setExchangeCode(String exchangeCode) {
        this.exchangeCode = exchangeCode;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * Leaves every field null until parsFromJson or the setters run.
     */
    public UserMessageEntity() {
    }

    /**
     * Returns a new empty instance rather than this or a copy, so each parsed element gets its own
     * object and none of the receiver's fields carry over.
     */
    @Override
    public ListItem newObject() {
        return new UserMessageEntity();
    }

    /**
     * Overwrites all thirteen fields, one JSON key per field, each key spelled exactly like its
     * field name, so renaming a field here without matching the reply's key leaves that field
     * unfilled.
     */
    @Override
    public void parsFromJson(JSONObject json) throws JSONException {
        setId(JsonFieldReader.readString(json, "id"));
        setMessageType(JsonFieldReader.readString(json, "messageType"));
        setMessageTitle(JsonFieldReader.readString(json, "messageTitle"));
        setMessageContent(JsonFieldReader.readString(json, "messageContent"));
        setSendTime(JsonFieldReader.readString(json, "sendTime"));
        setIsRead(JsonFieldReader.readString(json, "isRead"));
        setIsReceive(JsonFieldReader.readString(json, "isReceive"));
        setKbAmount(JsonFieldReader.readString(json, "kbAmount"));
        setExchangeCode(JsonFieldReader.readString(json, "exchangeCode"));
        setCommodityName(JsonFieldReader.readString(json, "commodityName"));
        setOrderNo(JsonFieldReader.readString(json, "orderNo"));
        setDistrictName(JsonFieldReader.readString(json, "districtName"));
        setExpireTime(JsonFieldReader.readString(json, "expireTime"));
    }

    /**
     * 0 marks that the Parcel carries no file descriptors, which holds because only Strings are
     * written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the Parcel layout the constructor below reads back; a new field must
     * go at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.messageType);
        dest.writeString(this.messageTitle);
        dest.writeString(this.messageContent);
        dest.writeString(this.sendTime);
        dest.writeString(this.isRead);
        dest.writeString(this.isReceive);
        dest.writeString(this.kbAmount);
        dest.writeString(this.exchangeCode);
        dest.writeString(this.commodityName);
        dest.writeString(this.orderNo);
        dest.writeString(this.districtName);
        dest.writeString(this.expireTime);
    }

    /**
     * Reads in exactly the order writeToParcel wrote; reading one field early or late would shift
     * every later string into the wrong field, with no error raised.
     */
    protected UserMessageEntity(Parcel in) {
        this.id = in.readString();
        this.messageType = in.readString();
        this.messageTitle = in.readString();
        this.messageContent = in.readString();
        this.sendTime = in.readString();
        this.isRead = in.readString();
        this.isReceive = in.readString();
        this.kbAmount = in.readString();
        this.exchangeCode = in.readString();
        this.commodityName = in.readString();
        this.orderNo = in.readString();
        this.districtName = in.readString();
        this.expireTime = in.readString();
    }

    /**
     * Android looks up this public static field by the name CREATOR when it rebuilds the object,
     * so its name and modifiers must stay as they are.
     */
    public static final Parcelable.Creator<UserMessageEntity> CREATOR = new Parcelable.Creator<UserMessageEntity>() {
        @Override
        public UserMessageEntity createFromParcel(Parcel source) {
            return new UserMessageEntity(source);
        }

        @Override
        public UserMessageEntity[] newArray(int size) {
            return new UserMessageEntity[size];
        }
    };
}
