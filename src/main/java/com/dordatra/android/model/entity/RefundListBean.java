/*
 * Holds one list entry for a return record: ids, shop and product details, a JSON specification
 * string, quantity, amounts and a remaining-seconds count. It moves between Android components as
 * a Parcelable. Setters fill an instance made by the no-arg constructor. writeToParcel writes it
 * in a fixed order, and the protected Parcel constructor rebuilds it in that order through
 * CREATOR. getSpecMap parses the specification text into a key-to-string map.
 */
package com.dordatra.android.model.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RefundListBean implements Parcelable {

    private int orderReturnId;
    private int productId;
    private int skuId;
    private int shopId;
    private String shopName;
    private int returnType;
    private int returnState;
    private String productIcon;
    private String productName;
    private String specification;
    private int num;
    private double returnKb;
    /**
     * Read and written through getSettlePrice and setSettlePrice; the field and its parcel slot
     * keep the name sellPrice.
     */
    private double sellPrice;
    /**
     * Kept as a long and parcelled with writeLong; nothing in this class counts it down.
     */
    private long remainingSeconds;
    private String shopLogo;
    private int orderType;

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

    public int getReturnType() {
        return returnType;
    }

    public void setReturnType(int returnType) {
        this.returnType = returnType;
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

    public double getReturnKb() {
        return returnKb;
    }

    public void setReturnKb(double returnKb) {
        this.returnKb = returnKb;
    }

    public double getSettlePrice() {
        return sellPrice;
    }

    public void setSettlePrice(double sellPrice) {
        this.sellPrice = sellPrice;
    }

    public long getRemainingSeconds() {
        return remainingSeconds;
    }

    public void setRemainingSeconds(long remainingSeconds) {
        this.remainingSeconds = remainingSeconds;
    }

    public String getShopLogo() {
        return shopLogo;
    }

    public void setShopLogo(String shopLogo) {
        this.shopLogo = shopLogo;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    /**
     * Declared after the accessors but handled last in both parcel methods, after orderType; its
     * slot must stay last in each or the two sides fall out of step.
     */
    private double kbPrice;

    public double getKbPrice() {
        return kbPrice;
    }

    public void setKbPrice(double kbPrice) {
        this.kbPrice = kbPrice;
    }

    /**
     * Leaves all fields at their defaults for setters to fill.
     */
    public RefundListBean() {
    }

    /**
     * Parses specification as a JSON object into a new HashMap of member name to string value,
     * e.g. {"size":"M"} gives size to M. Returns null when specification is null, empty or not
     * valid JSON, logging the error under the RefundListBean tag instead of throwing.
     */
    public Map<String,String> getSpecMap(){
        if(!TextUtils.isEmpty(specification)) {
            JSONObject speObject = null;
            try {
                speObject = new JSONObject(specification);
                Iterator<String> keys = speObject.keys();
                Map<String,String> spMap = new HashMap<>();
                while(keys.hasNext()){
                    String key =  keys.next();
                    spMap.put(key,speObject.getString(key));
                }
                return spMap;
            } catch (JSONException e) {
                Log.e("RefundListBean",e.toString());
            }
        }
        return null;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here is the wire format; the Parcel constructor must read the same types in the
     * same sequence, since Parcel values carry no names.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.orderReturnId);
        dest.writeInt(this.productId);
        dest.writeInt(this.skuId);
        dest.writeInt(this.shopId);
        dest.writeString(this.shopName);
        dest.writeInt(this.returnType);
        dest.writeInt(this.returnState);
        dest.writeString(this.productIcon);
        dest.writeString(this.productName);
        dest.writeString(this.specification);
        dest.writeInt(this.num);
        dest.writeDouble(this.returnKb);
        dest.writeDouble(this.sellPrice);
        dest.writeLong(this.remainingSeconds);
        dest.writeString(this.shopLogo);
        dest.writeInt(this.orderType);
        dest.writeDouble(this.kbPrice);
    }

    /**
     * Mirrors writeToParcel step for step; reached through CREATOR.
     */
    protected RefundListBean(Parcel in) {
        this.orderReturnId = in.readInt();
        this.productId = in.readInt();
        this.skuId = in.readInt();
        this.shopId = in.readInt();
        this.shopName = in.readString();
        this.returnType = in.readInt();
        this.returnState = in.readInt();
        this.productIcon = in.readString();
        this.productName = in.readString();
        this.specification = in.readString();
        this.num = in.readInt();
        this.returnKb = in.readDouble();
        this.sellPrice = in.readDouble();
        this.remainingSeconds = in.readLong();
        this.shopLogo = in.readString();
        this.orderType = in.readInt();
        this.kbPrice = in.readDouble();
    }

    /**
     * Static field the framework looks up by name to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<RefundListBean> CREATOR = new Parcelable.Creator<RefundListBean>() {
        @Override
        public RefundListBean createFromParcel(Parcel source) {
            return new RefundListBean(source);
        }

        @Override
        public RefundListBean[] newArray(int size) {
            return new RefundListBean[size];
        }
    };
}
