/*
 * Holds one raffle chance record of four strings: the chance number, the creation time, the
 * merchant name and smallMoney. parsFromJson fills it from server JSON. writeToParcel and the
 * protected Parcel constructor carry the four values in one shared order: chanceNo, createTime,
 * merchantName, smallMoney. CREATOR delegates to RaffleOriginalBeanCreator.
 */
package com.dordatra.android.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dodola.rocoo.Hack;
import com.dordatra.android.model.network.ListItem;
import com.dordatra.android.util.JsonFieldReader;

import org.json.JSONException;
import org.json.JSONObject;

public class RaffleOriginalBean implements ListItem {
    private String chanceNo;
    private String createTime;
    private String merchantName;
    private String smallMoney;

    /**
     * Returns a fresh empty instance from newInstance, not a copy of this one.
     */
    @Override
    public ListItem newObject() {
        return newInstance();
    }

    public String getChanceNo() {
        return chanceNo;
    }

    public void setChanceNo(String chanceNo) {
        this.chanceNo = chanceNo;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getSmallMoney() {
        return smallMoney;
    }

    public void setSmallMoney(String smallMoney) {
        this.smallMoney = smallMoney;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the contract for the Parcel constructor, and both must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.chanceNo);
        dest.writeString(this.createTime);
        dest.writeString(this.merchantName);
        dest.writeString(this.smallMoney);
    }

    public RaffleOriginalBean() {
        // keeps a reference to the Hack class
        Class<Hack> hackClass = Hack.class;
    }

    /**
     * Reads back in the order written: chanceNo, createTime, merchantName, smallMoney.
     */
    protected RaffleOriginalBean(Parcel in) {
        this.chanceNo = in.readString();
        this.createTime = in.readString();
        this.merchantName = in.readString();
        this.smallMoney = in.readString();
        // keeps a reference to the Hack class
        Class<Hack> hackClass = Hack.class;
    }

    public static final Parcelable.Creator<RaffleOriginalBean> CREATOR = new RaffleOriginalBeanCreator();

    public RaffleOriginalBean newInstance() {
        return new RaffleOriginalBean();
    }

    /**
     * The parse order differs from the parcel order, which does no harm since each setter touches
     * only its own field.
     */
    @Override
    public void parsFromJson(JSONObject o) throws JSONException {
        setSmallMoney(JsonFieldReader.getString(o, "smallMoney"));
        setMerchantName(JsonFieldReader.getString(o, "merchantName"));
        setChanceNo(JsonFieldReader.getString(o, "chanceNo"));
        // The creation time comes from the short key "cTime".
        setCreateTime(JsonFieldReader.getString(o, "cTime"));
    }

}
