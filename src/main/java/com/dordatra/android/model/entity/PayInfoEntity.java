/*
 * Holds payment details for one order as four strings: the supported payment types, the amount to
 * pay, the payment order number and the selling price. The object is filled from server JSON by
 * parsFromJson and flattened into a Parcel by writeToParcel. CREATOR, backed by
 * PayInfoEntityCreator, restores it from that Parcel.
 */
package com.dordatra.android.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dodola.rocoo.Hack;
import com.dordatra.android.model.network.ListItem;
import com.dordatra.android.util.JsonFieldReader;

import org.json.JSONException;
import org.json.JSONObject;

public class PayInfoEntity implements ListItem {
    private String supportPayType;
    private String payMoney;
    private String payOrderNo;
    private String sellingPrice;

    public PayInfoEntity() {
        // keeps a reference to the Hack class
        Class<Hack> hackClass = Hack.class;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }

    public String getPayOrderNo() {
        return payOrderNo;
    }

    public void setPayOrderNo(String payOrderNo) {
        this.payOrderNo = payOrderNo;
    }

    public String getSupportPayType() {
        return supportPayType;
    }

    public void setSupportPayType(String supportPayType) {
        this.supportPayType = supportPayType;
    }

    public String getSellingPrice() {
        return sellingPrice;
    }

    public void setSellingPrice(String sellingPrice) {
        this.sellingPrice = sellingPrice;
    }

    /**
     * Returns a new empty instance through newInstance, not a copy of this object's values.
     */
    @Override
    public ListItem newObject() {
        return newInstance();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public PayInfoEntity newInstance() {
        return new PayInfoEntity();
    }

    /**
     * Each setter takes the value read for its own key, and any JSONException from the reader goes
     * to the caller.
     */
    @Override
    public void parsFromJson(JSONObject o) throws JSONException {
        setSupportPayType(JsonFieldReader.getString(o, "supportPayType"));
        setPayMoney(JsonFieldReader.getString(o, "payMoney"));
        setPayOrderNo(JsonFieldReader.getString(o, "payOrderNo"));
        setSellingPrice(JsonFieldReader.getString(o, "sellingPrice"));
    }

    /**
     * The write order (payOrderNo, payMoney, supportPayType, sellingPrice) is not the declaration
     * order or the parse order. Whatever rebuilds the object must read the strings in this order,
     * or, for example, the amount would land in the order-number field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.getPayOrderNo());
        dest.writeString(this.getPayMoney());
        dest.writeString(this.getSupportPayType());
        dest.writeString(this.getSellingPrice());
    }

    /**
     * Rebuilding from a Parcel is handed to PayInfoEntityCreator.
     */
    public static final Parcelable.Creator<PayInfoEntity> CREATOR = new PayInfoEntityCreator();
}
