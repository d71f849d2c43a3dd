/*
 * Describes one draw history record as six strings: chance number, creation time, draw state, draw
 * time, merchant name and smallest amount. parsFromJson reads the creation time from the cTime key
 * and the rest from keys matching the field names. writeToParcel and the Parcel constructor
 * transfer the six fields in declaration order, and the two must stay in step.
 */
package com.dordatra.android.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dodola.rocoo.Hack;
import com.dordatra.android.model.network.ListItem;
import com.dordatra.android.util.JsonFieldReader;

import org.json.JSONException;
import org.json.JSONObject;

public class LotteryHistoryBean implements ListItem {

    private String chanceNo;
    private String createTime;
    private String lotteryState;
    private String lotteryTime;
    private String merchantName;
    private String smallMoney;


    /**
     * Delegates to newInstance, giving an empty record rather than a copy of this one.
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

    public String getLotteryState() {
        return lotteryState;
    }

    public void setLotteryState(String lotteryState) {
        this.lotteryState = lotteryState;
    }

    public String getLotteryTime() {
        return lotteryTime;
    }

    public void setLotteryTime(String lotteryTime) {
        this.lotteryTime = lotteryTime;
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

    /**
     * ====================  以下是 Parcleable 方法
     */


    @Override
    public int describeContents() {
        // Only strings are written, with no file descriptors, so the content flags are 0.
        return 0;
    }

    /**
     * chanceNo is written first and smallMoney last; inserting a field anywhere means inserting
     * the matching readString at the same place in the constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.chanceNo);
        dest.writeString(this.createTime);
        dest.writeString(this.lotteryState);
        dest.writeString(this.lotteryTime);
        dest.writeString(this.merchantName);
        dest.writeString(this.smallMoney);
    }

    public LotteryHistoryBean() {
        // 引用热修复库的 Hack 类
        Class<Hack> hackClass = Hack.class;
    }

    /**
     * Mirrors writeToParcel read for read; a string written as null comes back as null.
     */
    protected LotteryHistoryBean(Parcel in) {
        this.chanceNo = in.readString();
        this.createTime = in.readString();
        this.lotteryState = in.readString();
        this.lotteryTime = in.readString();
        this.merchantName = in.readString();
        this.smallMoney = in.readString();
        // 引用热修复库的 Hack 类
        Class<Hack> hackClass = Hack.class;
    }

    /**
     * Parcelable looks up this public static field named CREATOR to rebuild instances from a
     * Parcel.
     */
    public static final Parcelable.Creator<LotteryHistoryBean> CREATOR = new LotteryHistoryCreator();

    public LotteryHistoryBean newInstance() {
        return new LotteryHistoryBean();
    }

    /**
     * createTime is filled from the key cTime, while every other field uses a key spelled like its
     * own name. The values are stored without checks.
     */
    @Override
    public void parsFromJson(JSONObject json) throws JSONException {
        setChanceNo(JsonFieldReader.read(json, "chanceNo"));
        setCreateTime(JsonFieldReader.read(json, "cTime"));
        setLotteryState(JsonFieldReader.read(json, "lotteryState"));
        setLotteryTime(JsonFieldReader.read(json, "lotteryTime"));
        setMerchantName(JsonFieldReader.read(json, "merchantName"));
        setSmallMoney(JsonFieldReader.read(json, "smallMoney"));
    }
}
