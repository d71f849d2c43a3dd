/*
 * Represents one redeemed order and its exchange code as thirty string fields, covering product,
 * payment, merchant, location, state and sharing details. parsFromJson fills every field from the
 * JSON key of the same name. writeToParcel writes the fields in declaration order, and the
 * protected Parcel constructor reads them back in that same order. pickUpWay and hasInvoice start
 * with defaults that both parsing and unparcelling overwrite. All values, including prices, counts
 * and coordinates, stay text.
 */
package com.dordatra.android.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dodola.rocoo.Hack;
import com.dordatra.android.model.network.ListItem;
import com.dordatra.android.util.JsonFieldReader;

import org.json.JSONException;
import org.json.JSONObject;

/**兑换码
 */

public class ExchangeCodeBean implements ListItem {

    private String id;
    private String orderNo;
    private String expirationTime;
    private String productId;
    private String productName;
    /**
     * productPrice, productActualPrice and paymentAmount are separate text fields. None is derived
     * from another here, so any total has to come from the data or be computed by the caller.
     */
    private String productPrice;
    private String productLogo;
    private String productCount;
    private String productActualPrice;
    private String paymentAmount;
    private String merchantName;
    private String merchantPhone;
    private String districtName;
    /**
     * Longitude and latitude arrive as strings; parse them to double before handing them to a map
     * or a distance calculation.
     */
    private String lng;
    private String lat;
    private String address;
    private String onState;
    /**
     * The exchange code is stored exactly as the JSON reader returns it; nothing here formats or
     * checks it.
     */
    private String exchangeCode;
    private String orderState;
    private String rewardType;
    /**
     * lotteryNo and awardCount are plain text like the other fields; convert awardCount before any
     * arithmetic.
     */
    private String lotteryNo;
    private String awardCount;
    private String paymentType;
    /**
     * Default pick-up text for a new instance. parsFromJson calls setPickUpWay unconditionally,
     * and the Parcel constructor assigns the field as well. So this literal remains only on
     * instances built with the no-arg constructor and never parsed or set.
     */
    private String pickUpWay = "到店取货";
    /**
     * Starts as "2" on a new instance and is replaced by parsing or unparcelling, just like
     * pickUpWay.
     */
    private String hasInvoice = "2";
    private String commodityTag;
    private String shareUrl;
    private String type;
    private String shareTitle;
    private String shareContent;

    /**
     * Returns a new empty bean through newEntity and leaves this instance untouched.
     */
    @Override
    public ListItem newObject() {
        return newEntity();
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getCommodityTag() {
        return commodityTag;
    }

    public void setCommodityTag(String commodityTag) {
        this.commodityTag = commodityTag;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(String expirationTime) {
        this.expirationTime = expirationTime;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getProductLogo() {
        return productLogo;
    }

    public void setProductLogo(String productLogo) {
        this.productLogo = productLogo;
    }

    public String getProductCount() {
        return productCount;
    }

    public void setProductCount(String productCount) {
        this.productCount = productCount;
    }

    public String getProductActualPrice() {
        return productActualPrice;
    }

    public void setProductActualPrice(String productActualPrice) {
        this.productActualPrice = productActualPrice;
    }

    public String getPaymentAmount() {
        return paymentAmount;
    }

    public void setPaymentAmount(String paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getMerchantPhone() {
        return merchantPhone;
    }

    public void setMerchantPhone(String merchantPhone) {
        this.merchantPhone = merchantPhone;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getOnState() {
        return onState;
    }

    public void setOnState(String onState) {
        this.onState = onState;
    }

    public String getExchangeCode() {
        return exchangeCode;
    }

    public void setExchangeCode(String exchangeCode) {
        this.exchangeCode = exchangeCode;
    }

    public String getOrderState() {
        return orderState;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public String getRewardType() {
        return rewardType;
    }

    public void setRewardType(String rewardType) {
        this.rewardType = rewardType;
    }

    public String getLotteryNo() {
        return lotteryNo;
    }

    public void setLotteryNo(String lotteryNo) {
        this.lotteryNo = lotteryNo;
    }

    public String getAwardCount() {
        return awardCount;
    }

    public void setAwardCount(String awardCount) {
        this.awardCount = awardCount;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getPickUpWay() {
        return pickUpWay;
    }

    public void setPickUpWay(String pickUpWay) {
        this.pickUpWay = pickUpWay;
    }

    /**
     * Returns the stored text as it is; this class attaches no meaning to "2" or to any other
     * value.
     */
    public String getHasInvoice() {
        return hasInvoice;
    }

    public void setHasInvoice(String hasInvoice) {
        this.hasInvoice = hasInvoice;
    }

    /**
     * Zero, because only strings go into the parcel, so no file descriptors are flagged.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Thirty writes, id first and shareContent last, following the field declarations. The Parcel
     * constructor reads the same thirty in the same order. A field added to only one of the two
     * shifts every later value into the wrong property. Null strings come back as null through
     * Parcel.writeString and readString.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.orderNo);
        dest.writeString(this.expirationTime);
        dest.writeString(this.productId);
        dest.writeString(this.productName);
        dest.writeString(this.productPrice);
        dest.writeString(this.productLogo);
        dest.writeString(this.productCount);
        dest.writeString(this.productActualPrice);
        dest.writeString(this.paymentAmount);
        dest.writeString(this.merchantName);
        dest.writeString(this.merchantPhone);
        dest.writeString(this.districtName);
        dest.writeString(this.lng);
        dest.writeString(this.lat);
        dest.writeString(this.address);
        dest.writeString(this.onState);
        dest.writeString(this.exchangeCode);
        dest.writeString(this.orderState);
        dest.writeString(this.rewardType);
        dest.writeString(this.lotteryNo);
        dest.writeString(this.awardCount);
        dest.writeString(this.paymentType);
        dest.writeString(this.pickUpWay);
        dest.writeString(this.hasInvoice);
        dest.writeString(this.commodityTag);
        dest.writeString(this.shareUrl);
        dest.writeString(this.type);
        dest.writeString(this.shareTitle);
        dest.writeString(this.shareContent);
    }

    /**
     * Every field starts as null except the pickUpWay and hasInvoice defaults.
     */
    public ExchangeCodeBean() {
        // 引用 Rocoo 的 Hack 类
        Class<Hack> hack = Hack.class;
    }

    /**
     * Rebuilds a bean by reading thirty strings in writeToParcel's order. Every field is assigned,
     * so the pickUpWay and hasInvoice defaults are replaced by the parcelled values, which are
     * null if null was written.
     */
    protected ExchangeCodeBean(Parcel in) {
        this.id = in.readString();
        this.orderNo = in.readString();
        this.expirationTime = in.readString();
        this.productId = in.readString();
        this.productName = in.readString();
        this.productPrice = in.readString();
        this.productLogo = in.readString();
        this.productCount = in.readString();
        this.productActualPrice = in.readString();
        this.paymentAmount = in.readString();
        this.merchantName = in.readString();
        this.merchantPhone = in.readString();
        this.districtName = in.readString();
        this.lng = in.readString();
        this.lat = in.readString();
        this.address = in.readString();
        this.onState = in.readString();
        this.exchangeCode = in.readString();
        this.orderState = in.readString();
        this.rewardType = in.readString();
        this.lotteryNo = in.readString();
        this.awardCount = in.readString();
        this.paymentType = in.readString();
        this.pickUpWay = in.readString();
        this.hasInvoice = in.readString();
        this.commodityTag = in.readString();
        this.shareUrl = in.readString();
        this.type = in.readString();
        this.shareTitle = in.readString();
        this.shareContent = in.readString();
        Class<Hack> hack = Hack.class;
    }

    /**
     * Creator used by Android's Parcelable machinery; its reads must follow the write order above.
     */
    public static final Parcelable.Creator<ExchangeCodeBean> CREATOR = new ExchangeCodeBeanCreator();

    /**
     * A fresh bean carrying only the defaults; nothing is copied from this object.
     */
    public ExchangeCodeBean newEntity() {
        return new ExchangeCodeBean();
    }

    /**
     * Maps each of the thirty JSON keys to its setter by exact name. The key here is commodityTag
     * in the singular, while ExchangeCommodityEntity reads commodityTags. The calls are
     * independent, so their order does not change the result. If the reader throws partway, only
     * the earlier fields have been updated.
     */
    @Override
    public void parsFromJson(JSONObject jSonObject) throws JSONException {
        setId(JsonFieldReader.readString(jSonObject,"id"));
        setOrderNo(JsonFieldReader.readString(jSonObject,"orderNo"));
        setExpirationTime(JsonFieldReader.readString(jSonObject,"expirationTime"));
        setProductId(JsonFieldReader.readString(jSonObject,"productId"));
        setProductName(JsonFieldReader.readString(jSonObject,"productName"));
        setProductPrice(JsonFieldReader.readString(jSonObject,"productPrice"));
        setProductLogo(JsonFieldReader.readString(jSonObject,"productLogo"));
        setProductCount(JsonFieldReader.readString(jSonObject,"productCount"));
        setProductActualPrice(JsonFieldReader.readString(jSonObject,"productActualPrice"));
        setPaymentAmount(JsonFieldReader.readString(jSonObject,"paymentAmount"));
        setMerchantName(JsonFieldReader.readString(jSonObject,"merchantName"));
        setMerchantPhone(JsonFieldReader.readString(jSonObject,"merchantPhone"));
        setDistrictName(JsonFieldReader.readString(jSonObject,"districtName"));
        setLng(JsonFieldReader.readString(jSonObject,"lng"));
        setLat(JsonFieldReader.readString(jSonObject,"lat"));
        setAddress(JsonFieldReader.readString(jSonObject,"address"));
        setOnState(JsonFieldReader.readString(jSonObject,"onState"));
        setExchangeCode(JsonFieldReader.readString(jSonObject,"exchangeCode"));
        setOrderState(JsonFieldReader.readString(jSonObject,"orderState"));
        setRewardType(JsonFieldReader.readString(jSonObject,"rewardType"));
        setLotteryNo(JsonFieldReader.readString(jSonObject,"lotteryNo"));
        setAwardCount(JsonFieldReader.readString(jSonObject,"awardCount"));
        setPaymentType(JsonFieldReader.readString(jSonObject,"paymentType"));
        setPickUpWay(JsonFieldReader.readString(jSonObject,"pickUpWay"));
        setHasInvoice(JsonFieldReader.readString(jSonObject,"hasInvoice"));
        setCommodityTag(JsonFieldReader.readString(jSonObject,"commodityTag"));
        setShareUrl(JsonFieldReader.readString(jSonObject, "shareUrl"));
        setType(JsonFieldReader.readString(jSonObject, "type"));
        setShareTitle(JsonFieldReader.readString(jSonObject, "shareTitle"));
        setShareContent(JsonFieldReader.readString(jSonObject, "shareContent"));
    }

}
