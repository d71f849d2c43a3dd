/*
 * A Parcelable value object that carries one refund or return record: order and shop identifiers,
 * product details, amounts, state codes and free-text fields. Callers fill it through its setters,
 * or the Parcel constructor fills it. writeToParcel and the Parcel constructor move every field
 * through a Parcel in one fixed order, so instances can travel between Android components through
 * Intents or Bundles. getSpecMap is the only method that derives anything: it reads the
 * specification text as a JSON object and turns it into a flat key/value map.
 */
package com.dordatra.android.model.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RefundInfoBean implements Parcelable {

    /**
     * Each field starts at its Java default (0, 0.0 or null) until a setter or the Parcel
     * constructor assigns it. None of the accessors below check ranges or nulls.
     */
    private int orderReturnId;
    private int productId;
    private int skuId;
    private String orderNo;
    private String orderReturnNo;
    private int shopId;
    private String shopName;
    private String shopPhone;
    private int returnType;
    private double refundAmount;
    private String refundReason;
    private int returnState;
    private String productIcon;
    private String productName;
    /**
     * getSpecMap expects this to hold the text of a JSON object; any other content makes that
     * method return null.
     */
    private String specification;
    private int num;
    /**
     * These are longs, so they go through writeLong/readLong; switching either to int would need
     * both parcel methods changed in step.
     */
    private long remainingSeconds;
    private long applyTime;
    private String returnAddress;
    private String sellerMsg;
    private String returnReceiver;
    private String returnKb;
    /**
     * Price-like values here are kept as text, while refundAmount, kbPrice and kbRefundAmount are
     * doubles and go through writeDouble/readDouble.
     */
    private String sellPrice;
    private String applyExplain;
    private String returnIcon;
    private int receiveState;
    private String logisticsNum;
    private String phone;
    private int orderType;
    private double kbPrice;
    private double kbRefundAmount;

    /**
     * Each getter and setter just returns or assigns its field, with no validation or conversion.
     */
    public int getOrderReturnId() {
        return orderReturnId;
    }

    public void setOrderReturnId(int orderReturnId) {
        this.orderReturnId = orderReturnId;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getSkuId() {
        return skuId;
    }

    public void setSkuId(int skuId) {
        this.skuId = skuId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderReturnNo() {
        return orderReturnNo;
    }

    public void setOrderReturnNo(String orderReturnNo) {
        this.orderReturnNo = orderReturnNo;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopPhone() {
        return shopPhone;
    }

    public void setShopPhone(String shopPhone) {
        this.shopPhone = shopPhone;
    }

    public int getReturnType() {
        return returnType;
    }

    public void setReturnType(int returnType) {
        this.returnType = returnType;
    }

    public double getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(double refundAmount) {
        this.refundAmount = refundAmount;
    }

    public String getRefundReason() {
        return refundReason;
    }

    public void setRefundReason(String refundReason) {
        this.refundReason = refundReason;
    }

    public int getReturnState() {
        return returnState;
    }

    public void setReturnState(int returnState) {
        this.returnState = returnState;
    }

    public String getProductIcon() {
        return productIcon;
    }

    public void setProductIcon(String productIcon) {
        this.productIcon = productIcon;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public long getRemainingSeconds() {
        return remainingSeconds;
    }

    public void setRemainingSeconds(long remainingSeconds) {
        this.remainingSeconds = remainingSeconds;
    }

    public long getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(long applyTime) {
        this.applyTime = applyTime;
    }

    public String getReturnAddress() {
        return returnAddress;
    }

    public void setReturnAddress(String returnAddress) {
        this.returnAddress = returnAddress;
    }

    public String getSellerMsg() {
        return sellerMsg;
    }

    public void setSellerMsg(String sellerMsg) {
        this.sellerMsg = sellerMsg;
    }

    public String getReturnReceiver() {
        return returnReceiver;
    }

    public void setReturnReceiver(String returnReceiver) {
        this.returnReceiver = returnReceiver;
    }

    public String getReturnKb() {
        return returnKb;
    }

    public void setReturnKb(String returnKb) {
        this.returnKb = returnKb;
    }

    public String getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(String sellPrice) {
        this.sellPrice = sellPrice;
    }

    public String getApplyExplain() {
        return applyExplain;
    }

    public void setApplyExplain(String applyExplain) {
        this.applyExplain = applyExplain;
    }

    public int getReceiveState() {
        return receiveState;
    }

    public void setReceiveState(int receiveState) {
        this.receiveState = receiveState;
    }

    public String getReturnIcon() {
        return returnIcon;
    }

    public void setReturnIcon(String returnIcon) {
        this.returnIcon = returnIcon;
    }

    public String getLogisticsNum() {
        return logisticsNum;
    }

    public void setLogisticsNum(String logisticsNum) {
        this.logisticsNum = logisticsNum;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public double getKbPrice() {
        return kbPrice;
    }

    public void setKbPrice(double kbPrice) {
        this.kbPrice = kbPrice;
    }

    public double getKbRefundAmount() {
        return kbRefundAmount;
    }

    public void setKbRefundAmount(double kbRefundAmount) {
        this.kbRefundAmount = kbRefundAmount;
    }

    /**
     * Creates an empty instance with every field at its default, for callers that fill it through
     * the setters.
     */
    public RefundInfoBean() {
    }

    /**
     * Returns a new HashMap built from the top-level keys of the specification JSON, with each
     * value read through JSONObject.getString. For example, {"color":"red","size":"L"} gives
     * {color=red, size=L}. Iteration order follows HashMap, not the order of the JSON text, and
     * nested objects come back as their string form.
     */
    public Map<String, String> getSpecMap() {

        // A null or empty specification skips parsing altogether and falls through to the null
        // return.
        if (!TextUtils.isEmpty(specification)) {
            try {
                JSONObject object = new JSONObject(specification);
                // keys() returns a raw Iterator, so each key is turned into a String with
                // toString.
                Iterator it = object.keys();
                Map<String, String> map = new HashMap<>();
                while (it.hasNext()) {
                    String key = it.next().toString();
                    String value = object.getString(key);
                    map.put(key, value);
                }
                // A fresh map is built on each call, so changing the result does not affect this
                // bean or later calls.
                return map;
            } catch (JSONException e) {
                // A JSONException, from text that is not a JSON object, is only logged, and the
                // method goes on to return null.
                Log.e("ProductSkuBean", e.toString());
            }
        }
        // Callers must handle null: it comes back both for empty input and for unparseable input.
        return null;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.orderReturnId);
        dest.writeInt(this.productId);
        dest.writeInt(this.skuId);
        // writeString accepts null, so unset String fields make the round trip as null.
        dest.writeString(this.orderNo);
        dest.writeString(this.orderReturnNo);
        dest.writeInt(this.shopId);
        dest.writeString(this.shopName);
        dest.writeString(this.shopPhone);
        dest.writeInt(this.returnType);
        dest.writeDouble(this.refundAmount);
        dest.writeString(this.refundReason);
        dest.writeInt(this.returnState);
        dest.writeString(this.productIcon);
        dest.writeString(this.productName);
        dest.writeString(this.specification);
        dest.writeInt(this.num);
        dest.writeLong(this.remainingSeconds);
        dest.writeLong(this.applyTime);
        dest.writeString(this.returnAddress);
        dest.writeString(this.sellerMsg);
        dest.writeString(this.returnReceiver);
        dest.writeString(this.returnKb);
        dest.writeString(this.sellPrice);
        dest.writeString(this.applyExplain);
        dest.writeString(this.returnIcon);
        dest.writeInt(this.receiveState);
        dest.writeString(this.logisticsNum);
        dest.writeString(this.phone);
        dest.writeInt(this.orderType);
        dest.writeDouble(this.kbPrice);
        dest.writeDouble(this.kbRefundAmount);
    }

    /**
     * Mirrors writeToParcel step for step: each read must match the type and position of the
     * matching write. It is reached only through CREATOR.createFromParcel.
     */
    protected RefundInfoBean(Parcel in) {
        this.orderReturnId = in.readInt();
        this.productId = in.readInt();
        this.skuId = in.readInt();
        this.orderNo = in.readString();
        this.orderReturnNo = in.readString();
        this.shopId = in.readInt();
        this.shopName = in.readString();
        this.shopPhone = in.readString();
        this.returnType = in.readInt();
        this.refundAmount = in.readDouble();
        this.refundReason = in.readString();
        this.returnState = in.readInt();
        this.productIcon = in.readString();
        this.productName = in.readString();
        this.specification = in.readString();
        this.num = in.readInt();
        this.remainingSeconds = in.readLong();
        this.applyTime = in.readLong();
        this.returnAddress = in.readString();
        this.sellerMsg = in.readString();
        this.returnReceiver = in.readString();
        this.returnKb = in.readString();
        this.sellPrice = in.readString();
        this.applyExplain = in.readString();
        this.returnIcon = in.readString();
        this.receiveState = in.readInt();
        this.logisticsNum = in.readString();
        this.phone = in.readString();
        this.orderType = in.readInt();
        this.kbPrice = in.readDouble();
        this.kbRefundAmount = in.readDouble();
    }

    /**
     * Android finds this public static field by its exact name CREATOR when it unparcels the
     * class, so renaming it breaks unparceling.
     */
    public static final Parcelable.Creator<RefundInfoBean> CREATOR = new Parcelable.Creator<RefundInfoBean>() {
        @Override
        public RefundInfoBean createFromParcel(Parcel source) {
            return new RefundInfoBean(source);
        }

        @Override
        public RefundInfoBean[] newArray(int size) {
            // Returns an array of nulls of the requested size, for the framework to fill.
            return new RefundInfoBean[size];
        }
    };
}
