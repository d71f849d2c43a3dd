/*
 * Holds one commodity record as 29 string fields, filled either from a server JSON object or from
 * an Android Parcel. parsFromJson reads each field by a key equal to its name. writeToParcel
 * flattens the same 29 fields in a fixed order, and the protected Parcel constructor reads them
 * back in that order. newObject and createInstance return fresh empty instances, so an existing
 * instance can produce new ones. No value is converted: prices, stock, coordinates and times all
 * stay as the text the source supplied.
 */
package com.dordatra.android.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dodola.rocoo.Hack;
import com.dordatra.android.model.network.ListItem;
import com.dordatra.android.util.JsonFieldReader;

import org.json.JSONException;
import org.json.JSONObject;

public class SecKillCommodityEntity implements ListItem {

    /**
     * Returns a brand-new, empty entity from createInstance rather than this one, so parsing into
     * the result never overwrites the caller's instance.
     */
    @Override
    public ListItem newObject() {
        return createInstance();
    }

    /**
     * Like every field here it starts null and is set only by parsFromJson, a setter or the Parcel
     * constructor; nothing in this class checks it for empty or missing values.
     */
    private String commodityId;

    private String commodityNo;

    private String commodityName;

    /**
     * Price kept as a String, not a number; callers that add, compare or format it must parse it
     * themselves and handle null or non-numeric text.
     */
    private String sellPrice;

    private String costPrice;

    /**
     * Stock is also text, so a value such as "0" is not treated as sold out anywhere in this
     * class.
     */
    private String stock;

    private String cover;

    /**
     * Stored as one string; this class does not split it into separate entries.
     */
    private String pics;

    private String remaindTime;

    private String rewardIntro;

    /**
     * Longitude and latitude are separate strings. The parcel writes longitude before latitude
     * while parsFromJson reads latitude first, which does not matter because JSON lookup is by
     * key.
     */
    private String longitude;

    private String latitude;

    private String merchantName;

    private String distance;

    private String hasInvoice;

    /**
     * The JSON key is the literal "mTime" in parsFromJson, independent of the field name, so
     * renaming the field does not change what is read; its accessors are spelled getMTime and
     * setMTime.
     */
    private String mTime;

    private String awardType;

    private String award;

    /**
     * shareUrl, shareTitle and shareContent are kept here as plain strings filled from this
     * record's own JSON; this class does not build a ShareEntity from them.
     */
    private String shareUrl;

    private String productInfo;

    private String distributionMode;

    private String districtName;

    private String address;

    private String commodityTags;

    /**
     * sellState is text too, and this class never compares it against anything.
     */
    private String sellState;

    private String remaindPreSellTime;

    private String lotteryName;

    private String shareTitle;

    private String shareContent;

    public String getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }

    public String getCommodityNo() {
        return commodityNo;
    }

    public void setCommodityNo(String commodityNo) {
        this.commodityNo = commodityNo;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public String getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(String sellPrice) {
        this.sellPrice = sellPrice;
    }

    public String getCostPrice() {
        return costPrice;
    }

    public void setCostPrice(String costPrice) {
        this.costPrice = costPrice;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getPics() {
        return pics;
    }

    public void setPics(String pics) {
        this.pics = pics;
    }

    public String getRemaindTime() {
        return remaindTime;
    }

    public void setRemaindTime(String remaindTime) {
        this.remaindTime = remaindTime;
    }

    public String getRewardIntro() {
        return rewardIntro;
    }

    public void setRewardIntro(String rewardIntro) {
        this.rewardIntro = rewardIntro;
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

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getHasInvoice() {
        return hasInvoice;
    }

    public void setHasInvoice(String hasInvoice) {
        this.hasInvoice = hasInvoice;
    }

    public String getMTime() {
        return mTime;
    }

    public void setMTime(String mTime) {
        this.mTime = mTime;
    }

    public String getAwardType() {
        return awardType;
    }

    public void setAwardType(String awardType) {
        this.awardType = awardType;
    }

    public String getAward() {
        return award;
    }

    public void setAward(String award) {
        this.award = award;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getProductInfo() {
        return productInfo;
    }

    public void setProductInfo(String productInfo) {
        this.productInfo = productInfo;
    }

    public String getDistributionMode() {
        return distributionMode;
    }

    public void setDistributionMode(String distributionMode) {
        this.distributionMode = distributionMode;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCommodityTags() {
        return commodityTags;
    }

    public void setCommodityTags(String commodityTags) {
        this.commodityTags = commodityTags;
    }

    public String getSellState() {
        return sellState;
    }

    public void setSellState(String sellState) {
        this.sellState = sellState;
    }

    public String getRemaindPreSellTime() {
        return remaindPreSellTime;
    }

    public void setRemaindPreSellTime(String remaindPreSellTime) {
        this.remaindPreSellTime = remaindPreSellTime;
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

    public String getLotteryName() {
        return lotteryName;
    }

    public void setLotteryName(String lotteryName) {
        this.lotteryName = lotteryName;
    }

    /**
     * Each of the 29 setters gets JsonFieldReader.readString for the key of the same name; how a
     * missing key or JSON null comes back is up to that helper. The call order differs from the
     * parcel order, which is fine since every read is by key. If a read throws JSONException,
     * parsing stops midway: fields set before it hold new values and the rest keep their old ones.
     */
    @Override
    public void parsFromJson(JSONObject json) throws JSONException {
        this.setStock(JsonFieldReader.readString(json, "stock"));
        this.setSellPrice(JsonFieldReader.readString(json, "sellPrice"));
        this.setRewardIntro(JsonFieldReader.readString(json, "rewardIntro"));
        this.setRemaindTime(JsonFieldReader.readString(json, "remaindTime"));
        this.setCommodityId(JsonFieldReader.readString(json, "commodityId"));
        this.setCommodityName(JsonFieldReader.readString(json, "commodityName"));
        this.setCommodityNo(JsonFieldReader.readString(json, "commodityNo"));
        this.setCostPrice(JsonFieldReader.readString(json, "costPrice"));
        this.setCover(JsonFieldReader.readString(json, "cover"));
        this.setDistance(JsonFieldReader.readString(json, "distance"));
        this.setHasInvoice(JsonFieldReader.readString(json, "hasInvoice"));
        this.setLatitude(JsonFieldReader.readString(json, "latitude"));
        this.setLongitude(JsonFieldReader.readString(json, "longitude"));
        this.setMerchantName(JsonFieldReader.readString(json, "merchantName"));
        this.setPics(JsonFieldReader.readString(json, "pics"));
        this.setMTime(JsonFieldReader.readString(json, "mTime"));
        this.setAwardType(JsonFieldReader.readString(json, "awardType"));
        this.setAward(JsonFieldReader.readString(json, "award"));
        this.setShareUrl(JsonFieldReader.readString(json, "shareUrl"));
        this.setProductInfo(JsonFieldReader.readString(json, "productInfo"));
        this.setDistributionMode(JsonFieldReader.readString(json, "distributionMode"));
        this.setDistrictName(JsonFieldReader.readString(json, "districtName"));
        this.setAddress(JsonFieldReader.readString(json, "address"));
        this.setCommodityTags(JsonFieldReader.readString(json, "commodityTags"));
        this.setSellState(JsonFieldReader.readString(json, "sellState"));
        this.setRemaindPreSellTime(JsonFieldReader.readString(json, "remaindPreSellTime"));
        this.setLotteryName(JsonFieldReader.readString(json, "lotteryName"));
        this.setShareTitle(JsonFieldReader.readString(json, "shareTitle"));
        this.setShareContent(JsonFieldReader.readString(json, "shareContent"));
    }

    /**
     * Returns the concrete type, so code holding a SecKillCommodityEntity gets one back without a
     * cast; nothing is copied from this instance.
     */
    public SecKillCommodityEntity createInstance() {

        return new SecKillCommodityEntity();
    }

    /**
     * Public no-argument constructor used by createInstance; every field stays null until parsing
     * or setters fill it.
     */
    public SecKillCommodityEntity() {
        // reference to the Rocoo Hack class
        Class<Hack> hackClass = Hack.class;
    }

    /**
     * Zero means the parcel carries no file descriptors or other special objects, only plain
     * strings.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all 29 fields as strings in declaration order; writeString accepts null, so unset
     * fields round-trip as null. The flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.commodityId);
        dest.writeString(this.commodityNo);
        dest.writeString(this.commodityName);
        dest.writeString(this.sellPrice);
        dest.writeString(this.costPrice);
        dest.writeString(this.stock);
        dest.writeString(this.cover);
        dest.writeString(this.pics);
        dest.writeString(this.remaindTime);
        dest.writeString(this.rewardIntro);
        dest.writeString(this.longitude);
        dest.writeString(this.latitude);
        dest.writeString(this.merchantName);
        dest.writeString(this.distance);
        dest.writeString(this.hasInvoice);
        dest.writeString(this.mTime);
        dest.writeString(this.awardType);
        dest.writeString(this.award);
        dest.writeString(this.shareUrl);
        dest.writeString(this.productInfo);
        dest.writeString(this.distributionMode);
        dest.writeString(this.districtName);
        dest.writeString(this.address);
        dest.writeString(this.commodityTags);
        dest.writeString(this.sellState);
        dest.writeString(this.remaindPreSellTime);
        dest.writeString(this.lotteryName);
        dest.writeString(this.shareTitle);
        dest.writeString(this.shareContent);
    }

    /**
     * Reads back positionally, so the order must match writeToParcel exactly. For example, if a
     * new field were written right after commodityName but not read here, sellPrice would receive
     * the new value and costPrice would receive sellPrice. Every later field would shift by one in
     * the same way.
     */
    protected SecKillCommodityEntity(Parcel in) {
        this.commodityId = in.readString();
        this.commodityNo = in.readString();
        this.commodityName = in.readString();
        this.sellPrice = in.readString();
        this.costPrice = in.readString();
        this.stock = in.readString();
        this.cover = in.readString();
        this.pics = in.readString();
        this.remaindTime = in.readString();
        this.rewardIntro = in.readString();
        this.longitude = in.readString();
        this.latitude = in.readString();
        this.merchantName = in.readString();
        this.distance = in.readString();
        this.hasInvoice = in.readString();
        this.mTime = in.readString();
        this.awardType = in.readString();
        this.award = in.readString();
        this.shareUrl = in.readString();
        this.productInfo = in.readString();
        this.distributionMode = in.readString();
        this.districtName = in.readString();
        this.address = in.readString();
        this.commodityTags = in.readString();
        this.sellState = in.readString();
        this.remaindPreSellTime = in.readString();
        this.lotteryName = in.readString();
        this.shareTitle = in.readString();
        this.shareContent = in.readString();
        // reference to the Rocoo Hack class
        Class<Hack> hackClass = Hack.class;
    }

    /**
     * Android looks for a public static field with this exact name when unparcelling; the creator
     * it holds decides how instances are rebuilt, so it must stay static and named CREATOR.
     */
    public static final Parcelable.Creator<SecKillCommodityEntity> CREATOR = new SecKillCommodityEntityCreator();


}
