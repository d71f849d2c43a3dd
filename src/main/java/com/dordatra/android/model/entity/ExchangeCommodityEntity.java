/*
 * Describes one item offered in the exchange centre, read from a JSON object and carried between
 * components as a Parcelable. parsFromJson sets each field through its setter except couponCode,
 * which it assigns directly because the class has a getter but no setter for it. The no-arg
 * constructor, newEntity and newObject all produce an empty instance. The protected Parcel
 * constructor restores an instance from the strings writeToParcel wrote.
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
 * 兑换中心-商品
 */

public class ExchangeCommodityEntity implements ListItem {


    /**
     * Twenty-three text fields. inventory and price are strings, so parse them before comparing
     * stock or summing.
     */
    private String id;
    private String productNum;
    private String productName;
    private String inventory;
    /**
     * Compare prices only after parsing them, since string comparison puts "10" before "9".
     */
    private String price;
    private String state;
    private String icon;
    private String detailPic;
    private String cTime;
    private String mTime;
    private String remark;
    private String version;
    private String productInfo;
    /**
     * strTime and endTime are stored as returned; this class does no date parsing and no check
     * that one comes before the other.
     */
    private String strTime;
    private String endTime;
    private String shareUrl;
    private String commodityTags;
    private String merchantId;
    private String shareTitle;
    private String shareContent;
    private String productType;
    private String whetheronce;
    /**
     * Set on a coupon exchange: the count is fixed and the goods are collected at the shop.
     */
    private String couponCode;

    /**
     * Returns a new empty entity through newEntity, not this object.
     */
    @Override
    public ListItem newObject() {
        return newEntity();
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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDetailPic() {
        return detailPic;
    }

    public void setDetailPic(String detailPic) {
        this.detailPic = detailPic;
    }

    public String getCTime() {
        return cTime;
    }

    public void setCTime(String cTime) {
        this.cTime = cTime;
    }

    public String getMTime() {
        return mTime;
    }

    public void setMTime(String mTime) {
        this.mTime = mTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getProductInfo() {
        return productInfo;
    }

    public void setProductInfo(String productInfo) {
        this.productInfo = productInfo;
    }

    public String getStrTime() {
        return strTime;
    }

    public void setStrTime(String strTime) {
        this.strTime = strTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Guard the parse, because Integer.parseInt throws NumberFormatException for null or
     * non-numeric text.
     */
    public String getInventory() {
        return inventory;
    }

    public void setInventory(String inventory) {
        this.inventory = inventory;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getCommodityTags() {
        return commodityTags;
    }

    public void setCommodityTags(String commodityTags) {
        this.commodityTags = commodityTags;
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

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    /**
     * Returned as the raw text of the whetheronce key; this class gives its values no meaning.
     */
    public String getWhetheronce() {
        return whetheronce;
    }

    public void setWhetheronce(String whetheronce) {
        this.whetheronce = whetheronce;
    }

    /**
     * Read-only from outside. With no setter, couponCode changes only through parsFromJson or the
     * Parcel constructor.
     */
    public String getCouponCode() {
        return couponCode;
    }

    /**
     * Builds a fresh entity with every field null; nothing is copied from this instance.
     */
    public ExchangeCommodityEntity newEntity() {
        return new ExchangeCommodityEntity();
    }

    /**
     * Reads the twenty-three keys with JsonFieldReader.readString. The call order differs from the
     * declaration and parcel order, which does no harm because each value is looked up by key. The
     * key here is commodityTags, in the plural. If a JSONException is thrown partway, the earlier
     * fields have already been replaced.
     */
    @Override
    public void parsFromJson(JSONObject jSonObject) throws JSONException {
        setVersion(JsonFieldReader.readString(jSonObject,"version"));
        setStrTime(JsonFieldReader.readString(jSonObject,"strTime"));
        setRemark(JsonFieldReader.readString(jSonObject,"remark"));
        setState(JsonFieldReader.readString(jSonObject,"state"));
        setCTime(JsonFieldReader.readString(jSonObject,"cTime"));
        setDetailPic(JsonFieldReader.readString(jSonObject,"detailPic"));
        setEndTime(JsonFieldReader.readString(jSonObject,"endTime"));
        setIcon(JsonFieldReader.readString(jSonObject,"icon"));
        setId(JsonFieldReader.readString(jSonObject,"id"));
        setInventory(JsonFieldReader.readString(jSonObject,"inventory"));
        setMTime(JsonFieldReader.readString(jSonObject,"mTime"));
        setPrice(JsonFieldReader.readString(jSonObject,"price"));
        setProductInfo(JsonFieldReader.readString(jSonObject,"productInfo"));
        setProductName(JsonFieldReader.readString(jSonObject,"productName"));
        setProductNum(JsonFieldReader.readString(jSonObject,"productNum"));
        setShareUrl(JsonFieldReader.readString(jSonObject,"shareUrl"));
        setCommodityTags(JsonFieldReader.readString(jSonObject,"commodityTags"));
        setShareTitle(JsonFieldReader.readString(jSonObject,"shareTitle"));
        setShareContent(JsonFieldReader.readString(jSonObject,"shareContent"));
        setMerchantId(JsonFieldReader.readString(jSonObject, "merchantId"));
        setProductType(JsonFieldReader.readString(jSonObject, "productType"));
        setWhetheronce(JsonFieldReader.readString(jSonObject, "whetheronce"));
        // Assigned straight to the field because couponCode has no setter; this is the only place
        // JSON data reaches it.
        couponCode = JsonFieldReader.readString(jSonObject, "couponCode");
    }

    /**
     * Leaves all twenty-three fields null; none of them has a default.
     */
    public ExchangeCommodityEntity() {
        // 引用 Rocoo 的 Hack 类
        Class<Hack> hack = Hack.class;
    }

    /**
     * Zero, because the parcel holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 23 strings in declaration order, id to couponCode. The Parcel constructor reads the same
     * sequence. A field written but not read, or read out of turn, corrupts every field after it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.productNum);
        dest.writeString(this.productName);
        dest.writeString(this.inventory);
        dest.writeString(this.price);
        dest.writeString(this.state);
        dest.writeString(this.icon);
        dest.writeString(this.detailPic);
        dest.writeString(this.cTime);
        dest.writeString(this.mTime);
        dest.writeString(this.remark);
        dest.writeString(this.version);
        dest.writeString(this.productInfo);
        dest.writeString(this.strTime);
        dest.writeString(this.endTime);
        dest.writeString(this.shareUrl);
        dest.writeString(this.commodityTags);
        dest.writeString(this.merchantId);
        dest.writeString(this.shareTitle);
        dest.writeString(this.shareContent);
        dest.writeString(this.productType);
        dest.writeString(this.whetheronce);
        dest.writeString(this.couponCode);
    }

    /**
     * Protected, so it can be called from this package and from subclasses. Besides parsFromJson,
     * it is the only route by which couponCode gets a value.
     */
    protected ExchangeCommodityEntity(Parcel in) {
        this.id = in.readString();
        this.productNum = in.readString();
        this.productName = in.readString();
        this.inventory = in.readString();
        this.price = in.readString();
        this.state = in.readString();
        this.icon = in.readString();
        this.detailPic = in.readString();
        this.cTime = in.readString();
        this.mTime = in.readString();
        this.remark = in.readString();
        this.version = in.readString();
        this.productInfo = in.readString();
        this.strTime = in.readString();
        this.endTime = in.readString();
        this.shareUrl = in.readString();
        this.commodityTags = in.readString();
        this.merchantId = in.readString();
        this.shareTitle = in.readString();
        this.shareContent = in.readString();
        this.productType = in.readString();
        this.whetheronce = in.readString();
        this.couponCode = in.readString();
        Class<Hack> hack = Hack.class;
    }

    /**
     * Creator used by Android's Parcelable machinery; it has to read in the order writeToParcel
     * writes.
     */
    public static final Parcelable.Creator<ExchangeCommodityEntity> CREATOR = new ExchangeCommodityEntityCreator();
}
