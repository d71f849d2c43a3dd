/*
 * Holds one order line item: product and SKU ids, name, icon, prices, quantity, refund status and
 * award-code fields, plus a JSON specification string. getSpecMap turns that string into a
 * key-value map on each call, without caching. Like OrderBean, it is Parcelable, with a fixed
 * write order matched by its protected Parcel constructor. OrderBean relies on its CREATOR to
 * rebuild item lists.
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

public class OrderItemListBean implements Parcelable {

    private int productId;
    private int skuId;
    private String productName;
    /**
     * Expected to hold a JSON object as text; getSpecMap treats null, empty and unparsable text
     * the same way.
     */
    private String specification;//json传 可能为空
    private String productIcon;
    private double sellPrice;
    private double returnKb;
    private int num;
    private int refundStatus;
    private double kbPrice;
    private int hasCode;//领奖码
    private String receiveCode;//领奖码
    private long codeExpireTime;//领奖码过期时间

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

    public String getProductIcon() {
        return productIcon;
    }

    public void setProductIcon(String productIcon) {
        this.productIcon = productIcon;
    }

    public double getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(double sellPrice) {
        this.sellPrice = sellPrice;
    }

    public double getReturnKb() {
        return returnKb;
    }

    public void setReturnKb(double returnKb) {
        this.returnKb = returnKb;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getRefundStatus() {
        return refundStatus;
    }

    public void setRefundStatus(int refundStatus) {
        this.refundStatus = refundStatus;
    }

    public double getKbPrice() {
        return kbPrice;
    }

    public void setKbPrice(double kbPrice) {
        this.kbPrice = kbPrice;
    }

    public int getHasCode() {
        return hasCode;
    }

    public void setHasCode(int hasCode) {
        this.hasCode = hasCode;
    }

    public String getReceiveCode() {
        return receiveCode;
    }

    public void setReceiveCode(String receiveCode) {
        this.receiveCode = receiveCode;
    }

    public long getCodeExpireTime() {
        return codeExpireTime;
    }

    public void setCodeExpireTime(long codeExpireTime) {
        this.codeExpireTime = codeExpireTime;
    }

    public OrderItemListBean() {
    }

    //规格数据格式转换
    public Map<String, String> getSpecMap() {
        // TextUtils.isEmpty is true for both null and "", so neither reaches the parser and both
        // yield null.
        if (!TextUtils.isEmpty(specification)) {
            JSONObject jo;
            try {
                // Throws JSONException when the text is not a JSON object, for example a JSON
                // array or plain text, which sends control to the catch.
                jo = new JSONObject(specification);
                Iterator<String> keys = jo.keys();
                // A fresh HashMap is built on each call, so key order does not follow the JSON
                // text; for {"color":"red","size":"L"} the result holds color=red and size=L in
                // any order.
                Map<String, String> map = new HashMap<String, String>();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // getString turns non-string values into text, so {"count":3} gives the string
                    // "3".
                    map.put(key, jo.getString(key));
                }
                return map;
            } catch (JSONException e) {
                Log.e("ProductSkuBean", e.toString());
            }
        }
        // Callers must check for null before using the map.
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match OrderItemListBean(Parcel) step for step. Because these
        // items are nested inside an OrderBean parcel, a mismatch would also corrupt every
        // OrderBean field read after the item list.
        dest.writeInt(this.productId);
        dest.writeInt(this.skuId);
        dest.writeString(this.productName);
        dest.writeString(this.specification);
        dest.writeString(this.productIcon);
        dest.writeDouble(this.sellPrice);
        dest.writeDouble(this.returnKb);
        dest.writeInt(this.num);
        dest.writeInt(this.refundStatus);
        dest.writeDouble(this.kbPrice);
        dest.writeInt(this.hasCode);
        dest.writeString(this.receiveCode);
        dest.writeLong(this.codeExpireTime);
    }

    /**
     * Reads the fields in the same order writeToParcel writes them; in the code shown, only
     * CREATOR calls it.
     */
    protected OrderItemListBean(Parcel in) {
        this.productId = in.readInt();
        this.skuId = in.readInt();
        this.productName = in.readString();
        this.specification = in.readString();
        this.productIcon = in.readString();
        this.sellPrice = in.readDouble();
        this.returnKb = in.readDouble();
        this.num = in.readInt();
        this.refundStatus = in.readInt();
        this.kbPrice = in.readDouble();
        this.hasCode = in.readInt();
        this.receiveCode = in.readString();
        this.codeExpireTime = in.readLong();
    }

    /**
     * OrderBean also uses this when reading its item list, so it must stay public, static and
     * named CREATOR.
     */
    public static final Parcelable.Creator<OrderItemListBean> CREATOR = new Parcelable.Creator<OrderItemListBean>() {
        @Override
        public OrderItemListBean createFromParcel(Parcel source) {
            return new OrderItemListBean(source);
        }

        @Override
        public OrderItemListBean[] newArray(int size) {
            return new OrderItemListBean[size];
        }
    };
}
