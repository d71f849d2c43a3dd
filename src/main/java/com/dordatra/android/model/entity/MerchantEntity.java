/*
 * Holds a merchant's details as fourteen strings: id, name, logo, card type, distance, district,
 * coordinates, return percent, address, discount rate and share title, content and link.
 * parsFromJson fills each field from a JSON key of the same name. writeToParcel and the Parcel
 * constructor move the fields in one fixed order that both must keep, with discountRate moved from
 * its declared place to the very end. The class also declares public string constants "1" and "2"
 * for state and type values.
 */
package com.dordatra.android.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dodola.rocoo.Hack;
import com.dordatra.android.model.network.ListItem;
import com.dordatra.android.util.JsonFieldReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家的信息
 * 包括 logo
 */
public class MerchantEntity implements ListItem {
    /**
     * Every field, including coordinates, distance and percentages, is a String, so any arithmetic
     * or comparison must parse the text first.
     */
    private String merchantId;
    /**
     * 商家名称
     */
    private String merchantName;
    /**
     * 企业的logo
     */
    private String logo;
    /**
     * 卡别名称
     */
    private String corporateType;
    /**
     * 距离
     */
    private String distance;

    /**
     * 区县名称
     */
    private String districtName;
    // 地址的经纬度
    private String longitude;
    private String latitude;

    private String returnPercent;
    /**
     * 商家的地址
     */
    private String address;
    /**
     * These constants are Strings, so comparing them with a field needs equals; == compares
     * references and can fail even when the text matches.
     */
    public static final String STATE_ONE = "1";
    public static final String STATE_TWO = "2";
    public static final String TYPE_ONE = "1";

    public static final String TYPE_TWO = "2";
    /**
     * Declared before the share fields, but it is written to and read from the Parcel after them,
     * as the last value.
     */
    private String discountRate;

    private String shareTitle;
    /**
     * 分享内容
     */
    private String shareContent;
    /**
     * 分享url
     */
    private String shareUrl;

    /**
     * Delegates to newInstance, so the merchant returned has every field null rather than copied.
     */
    @Override
    public ListItem newObject() {
        return newInstance();
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getCorporateType() {
        return corporateType;
    }

    public void setCorporateType(String corporateType) {
        this.corporateType = corporateType;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getReturnPercent() {
        return returnPercent;
    }

    public void setReturnPercent(String returnPercent) {
        this.returnPercent = returnPercent;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getDiscountRate() {
        return discountRate;
    }

    public void setDiscountRate(String discountRate) {
        this.discountRate = discountRate;
    }

    public MerchantEntity newInstance() {
        return new MerchantEntity();
    }

    /**
     * Each key equals its field's name. The call order here differs from the Parcel order and has
     * no effect on the result, since each setter only touches its own field.
     */
    @Override
    public void parsFromJson(JSONObject json) throws JSONException {
        setCorporateType(JsonFieldReader.read(json, "corporateType"));
        setDistance(JsonFieldReader.read(json, "distance"));
        setDistrictName(JsonFieldReader.read(json, "districtName"));
        setLatitude(JsonFieldReader.read(json, "latitude"));
        setLogo(JsonFieldReader.read(json, "logo"));
        setLongitude(JsonFieldReader.read(json, "longitude"));
        setMerchantId(JsonFieldReader.read(json, "merchantId"));
        setMerchantName(JsonFieldReader.read(json, "merchantName"));
        setReturnPercent(JsonFieldReader.read(json, "returnPercent"));
        setAddress(JsonFieldReader.read(json, "address"));
        setShareTitle(JsonFieldReader.read(json, "shareTitle"));
        setShareContent(JsonFieldReader.read(json, "shareContent"));
        setShareUrl(JsonFieldReader.read(json, "shareUrl"));
        setDiscountRate(JsonFieldReader.read(json, "discountRate"));
    }

    public MerchantEntity() {
        // 引用热修复库的 Hack 类
        Class<Hack> hackClass = Hack.class;
    }

    @Override
    public int describeContents() {
        // Only strings are written, with no file descriptors, so the content flags are 0.
        return 0;
    }

    /**
     * Writes the fourteen fields in an order the constructor must mirror exactly; a field added,
     * removed or moved here without the same change there shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.merchantId);
        dest.writeString(this.merchantName);
        dest.writeString(this.logo);
        dest.writeString(this.corporateType);
        dest.writeString(this.distance);
        dest.writeString(this.districtName);
        dest.writeString(this.longitude);
        dest.writeString(this.latitude);
        dest.writeString(this.returnPercent);
        dest.writeString(this.address);
        dest.writeString(this.shareTitle);
        dest.writeString(this.shareContent);
        dest.writeString(this.shareUrl);
        // discountRate is written last, after shareUrl, not in declaration order; the constructor
        // reads it last as well.
        dest.writeString(this.discountRate);
    }

    /**
     * Reads the fourteen strings in writeToParcel's order, ending with discountRate; a field
     * written as null comes back as null.
     */
    protected MerchantEntity(Parcel in) {
        this.merchantId = in.readString();
        this.merchantName = in.readString();
        this.logo = in.readString();
        this.corporateType = in.readString();
        this.distance = in.readString();//距离
        this.districtName = in.readString();
        this.longitude = in.readString();
        this.latitude = in.readString();
        this.returnPercent = in.readString();
        this.address = in.readString();
        this.shareTitle = in.readString();
        this.shareContent = in.readString();
        this.shareUrl = in.readString();
        this.discountRate = in.readString();
        // 引用热修复库的 Hack 类
        Class<Hack> hackClass = Hack.class;
    }

    /**
     * Parcelable looks up this public static field named CREATOR to rebuild instances from a
     * Parcel.
     */
    public static final Parcelable.Creator<MerchantEntity> CREATOR = new MerchantCreator();
}
