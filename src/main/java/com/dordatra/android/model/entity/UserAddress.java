/*
 * Holds one delivery address as seven strings. Fields can be set directly or filled from a
 * JSONObject by parsFromJson, and they can be written to and read from a Parcel. newObject returns
 * a fresh blank instance of the same type. Several extra getters return the same fields under
 * other names, so changing a field also changes what those aliases return.
 */
package com.dordatra.android.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dordatra.android.model.network.ListItem;
import com.dordatra.android.util.JsonFieldReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收货地址
 *
 * Filled by Gson in the v4.0 presenters and through parsFromJson by the older screens; passed
 * between screens as a Parcelable.
 */
public class UserAddress implements ListItem {

    private String id;
    private String receiver;
    private String phoneNum;
    private String cityId;
    /**
     * Stored as one string. Nothing here splits it into its parts, so code that needs a single
     * part has to split on the spaces itself.
     */
    private String cityName;//省 市 区，以空格分隔
    private String addrDetail;
    /**
     * A string code, not a boolean. This class never parses or checks it, so comparisons against
     * "0" have to use string equality.
     */
    private String defaultAddress;//"0" 为默认地址

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getAddrDetail() {
        return addrDetail;
    }

    public void setAddrDetail(String addrDetail) {
        this.addrDetail = addrDetail;
    }

    public String getDefaultAddress() {
        return defaultAddress;
    }

    public void setDefaultAddress(String defaultAddress) {
        this.defaultAddress = defaultAddress;
    }

    // 旧版页面使用的取值方法，读取上面的同一字段
    public String getReceiverName() {
        // Same value as getReceiver; setting it through setReceiver changes this result too.
        return receiver;
    }

    /**
     * Also returns the receiver field; there is no separate user-name field.
     */
    public String getUserName() {
        return receiver;
    }

    /**
     * getMobile, getAddress and getAddressId alias phoneNum, addrDetail and id. getAddress returns
     * only the detail line, without cityName.
     */
    public String getMobile() {
        return phoneNum;
    }

    public String getAddress() {
        return addrDetail;
    }

    public String getAddressId() {
        return id;
    }

    public UserAddress() {
    }

    /**
     * Returns a new empty instance, not a copy of this object's fields.
     */
    @Override
    public ListItem newObject() {
        return new UserAddress();
    }

    /**
     * Sets every field in turn from the matching JSON key, assigning whatever
     * JsonFieldReader.readString returns for that key. If a JSONException is thrown part way
     * through, fields already set keep their new values and the rest keep their old ones.
     */
    @Override
    public void parsFromJson(JSONObject json) throws JSONException {
        setId(JsonFieldReader.readString(json, "id"));
        setReceiver(JsonFieldReader.readString(json, "receiver"));
        setPhoneNum(JsonFieldReader.readString(json, "phoneNum"));
        setCityId(JsonFieldReader.readString(json, "cityId"));
        setCityName(JsonFieldReader.readString(json, "cityName"));
        setAddrDetail(JsonFieldReader.readString(json, "addrDetail"));
        setDefaultAddress(JsonFieldReader.readString(json, "defaultAddress"));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the seven strings in declaration order, which the Parcel constructor reads back
        // in the same order. Reordering only one side would shift values into the wrong fields,
        // for example putting a phone number into receiver.
        dest.writeString(this.id);
        dest.writeString(this.receiver);
        dest.writeString(this.phoneNum);
        dest.writeString(this.cityId);
        dest.writeString(this.cityName);
        dest.writeString(this.addrDetail);
        dest.writeString(this.defaultAddress);
    }

    protected UserAddress(Parcel in) {
        this.id = in.readString();
        this.receiver = in.readString();
        this.phoneNum = in.readString();
        this.cityId = in.readString();
        this.cityName = in.readString();
        this.addrDetail = in.readString();
        this.defaultAddress = in.readString();
    }

    /**
     * Android finds this field by its exact name when a UserAddress is read back from a Parcel; it
     * rebuilds each instance through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<UserAddress> CREATOR = new Parcelable.Creator<UserAddress>() {
        @Override
        public UserAddress createFromParcel(Parcel source) {
            return new UserAddress(source);
        }

        @Override
        public UserAddress[] newArray(int size) {
            return new UserAddress[size];
        }
    };
}
