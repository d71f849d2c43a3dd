/*
 * Holds one online order as thirty string fields, which are filled from a server JSON object and
 * carried between Android components in a Parcel. parsFromJson copies JSON keys into the fields
 * through the setters. writeToParcel flattens every field in one fixed order, and CREATOR rebuilds
 * instances from that stream. Prices, counts, flags and times all stay strings, so any conversion
 * to numbers, booleans or dates has to happen in the code that reads them.
 */
package com.dordatra.android.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dodola.rocoo.Hack;
import com.dordatra.android.model.network.ListItem;
import com.dordatra.android.util.JsonFieldReader;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineOrderBean implements ListItem {
    /**
     * The fields have package access rather than private, so code in this package can assign them
     * directly without going through the setters.
     */
    String id;
    String type;
    String orderState;
    String orderNo;
    String rewardType;
    String lotteryNo;
    String awardCount;
    String logisticsCode;
    String receiverName;
    String phoneNum;
    String receiveAddress;
    String productLogo;
    String productName;
    String productPrice;
    String productCount;
    String paymentType;
    String expressName;
    /**
     * Held as a string, not a boolean, so its value is exactly what the JSON held and callers must
     * compare it as text.
     */
    String hasInvoice;
    String invoiceType;
    String invoiceTitle;
    /**
     * Filled from the JSON key "cTime", not "createTime", so a search for the field name will not
     * find where the server value comes from.
     */
    String createTime;
    String deliveryTime;
    String expressUrl;
    String commodityTags;
    /**
     * Filled from the JSON key "mTime".
     */
    String modifyTime;
    String shareUrl;
    String shareTitle;
    String shareContent;
    /**
     * parsFromJson does not set remark or extraInfo, so after parsing they keep whatever a setter
     * stored (null on a fresh instance), yet writeToParcel still writes both.
     */
    String remark;
    String extraInfo;

    public OnlineOrderBean() {
        // keeps a reference to the Hack class
        Class<Hack> hackClass = Hack.class;
    }

    /**
     * Returns a fresh empty instance rather than a copy of this one, so a caller holding any
     * ListItem can create blank objects of the same class to parse into.
     */
    @Override
    public ListItem newObject() {
        return newInstance();
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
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

    public String getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getExpressUrl() {
        return expressUrl;
    }

    public void setExpressUrl(String expressUrl) {
        this.expressUrl = expressUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOrderState() {
        return orderState;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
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

    public String getLogisticsCode() {
        return logisticsCode;
    }

    public void setLogisticsCode(String logisticsCode) {
        this.logisticsCode = logisticsCode;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getReceiveAddress() {
        return receiveAddress;
    }

    public void setReceiveAddress(String receiveAddress) {
        this.receiveAddress = receiveAddress;
    }

    public String getProductLogo() {
        return productLogo;
    }

    public void setProductLogo(String productLogo) {
        this.productLogo = productLogo;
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

    public String getProductCount() {
        return productCount;
    }

    public void setProductCount(String productCount) {
        this.productCount = productCount;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getExpressName() {
        return expressName;
    }

    public void setExpressName(String expressName) {
        this.expressName = expressName;
    }

    public String getHasInvoice() {
        return hasInvoice;
    }

    public void setHasInvoice(String hasInvoice) {
        this.hasInvoice = hasInvoice;
    }

    public String getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    public String getInvoiceTitle() {
        return invoiceTitle;
    }

    public void setInvoiceTitle(String invoiceTitle) {
        this.invoiceTitle = invoiceTitle;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public String getCommodityTags() {
        return commodityTags;
    }

    public void setCommodityTags(String commodityTags) {
        this.commodityTags = commodityTags;
    }

    /**
     * Same as newObject but typed as OnlineOrderBean, so callers need no cast.
     */
    public OnlineOrderBean newInstance() {
        return new OnlineOrderBean();
    }

    /**
     * Each line overwrites one field from one JSON key, and no call depends on another, so their
     * order does not matter. The value stored for a missing key depends on
     * JsonFieldReader.getString. Any JSONException it throws is passed straight to the caller,
     * which leaves the fields set before it filled and the rest unchanged.
     */
    @Override
    public void parsFromJson(JSONObject o) throws JSONException {
        setId(JsonFieldReader.getString(o, "id"));
        setType(JsonFieldReader.getString(o, "type"));
        setOrderState(JsonFieldReader.getString(o, "orderState"));
        setOrderNo(JsonFieldReader.getString(o, "orderNo"));
        setRewardType(JsonFieldReader.getString(o, "rewardType"));
        setLotteryNo(JsonFieldReader.getString(o, "lotteryNo"));
        setAwardCount(JsonFieldReader.getString(o, "awardCount"));
        setLogisticsCode(JsonFieldReader.getString(o, "logisticsCode"));
        setReceiverName(JsonFieldReader.getString(o, "receiverName"));
        setPhoneNum(JsonFieldReader.getString(o, "phoneNum"));
        setReceiveAddress(JsonFieldReader.getString(o, "receiveAddress"));
        setProductLogo(JsonFieldReader.getString(o, "productLogo"));
        setProductName(JsonFieldReader.getString(o, "productName"));
        setProductPrice(JsonFieldReader.getString(o, "productPrice"));
        setProductCount(JsonFieldReader.getString(o, "productCount"));
        setPaymentType(JsonFieldReader.getString(o, "paymentType"));
        setExpressName(JsonFieldReader.getString(o, "expressName"));
        setHasInvoice(JsonFieldReader.getString(o, "hasInvoice"));
        // The key is read exactly as spelled here, "invioceType". Changing the spelling changes
        // which server value reaches invoiceType, and if the server sends a different spelling
        // this field gets nothing from it.
        setInvoiceType(JsonFieldReader.getString(o, "invioceType"));
        setInvoiceTitle(JsonFieldReader.getString(o, "invoiceTitle"));
        setCreateTime(JsonFieldReader.getString(o, "cTime"));
        setDeliveryTime(JsonFieldReader.getString(o, "deliveryTime"));
        setExpressUrl(JsonFieldReader.getString(o, "expressUrl"));
        setCommodityTags(JsonFieldReader.getString(o, "commodityTags"));
        // modifyTime comes from the short key "mTime", the same convention as "cTime" above.
        setModifyTime(JsonFieldReader.getString(o, "mTime"));
        setShareUrl(JsonFieldReader.getString(o, "shareUrl"));
        setShareTitle(JsonFieldReader.getString(o, "shareTitle"));
        setShareContent(JsonFieldReader.getString(o, "shareContent"));
    }

    /**
     * Returning 0 declares that the flattened object holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all thirty fields as strings in a fixed order. The reading side must read them back
     * in exactly this order, or every later value lands in the wrong field. A new field has to be
     * added at the same position on both sides. Parcel.writeString accepts null, so unset fields
     * survive the round trip as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.type);
        dest.writeString(this.orderState);
        dest.writeString(this.orderNo);
        dest.writeString(this.rewardType);
        dest.writeString(this.lotteryNo);
        dest.writeString(this.awardCount);
        dest.writeString(this.logisticsCode);
        dest.writeString(this.receiverName);
        dest.writeString(this.phoneNum);
        dest.writeString(this.receiveAddress);
        dest.writeString(this.productLogo);
        dest.writeString(this.productName);
        dest.writeString(this.productPrice);
        dest.writeString(this.productCount);
        dest.writeString(this.paymentType);
        dest.writeString(this.expressName);
        dest.writeString(this.hasInvoice);
        dest.writeString(this.invoiceType);
        dest.writeString(this.invoiceTitle);
        dest.writeString(this.createTime);
        dest.writeString(this.deliveryTime);
        dest.writeString(this.expressUrl);
        dest.writeString(this.commodityTags);
        dest.writeString(this.modifyTime);
        dest.writeString(this.shareUrl);
        dest.writeString(this.shareTitle);
        dest.writeString(this.shareContent);
        // remark and extraInfo go last, after every field that parsFromJson fills.
        dest.writeString(this.remark);
        dest.writeString(this.extraInfo);
    }


    /**
     * The static CREATOR is what the Parcelable mechanism looks up to rebuild instances.
     * Rebuilding is handed to OnlineOrderBeanCreator, which has to follow the write order above.
     */
    public static final Parcelable.Creator<OnlineOrderBean> CREATOR = new OnlineOrderBeanCreator();


}
