/*
 * Holds a lottery activity: a list of LotteryOptionEntity options plus strings for the smallest
 * amount, the total draw count and a draw record id. parsFromJson fills the options from the
 * optionBeans array through JsonFieldReader.readList. The Parcel path writes the option list first
 * with writeTypedList and reads it back with createTypedArrayList and LotteryOptionEntity.CREATOR,
 * then the three strings. The typed list form stores no class names, so both sides must agree on
 * the element type.
 */
package com.dordatra.android.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dodola.rocoo.Hack;
import com.dordatra.android.model.network.ListItem;
import com.dordatra.android.util.JsonFieldReader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抽奖选项活动实体bean
 */
public class LotteryEntity implements ListItem {

    /**
     * 选项活动集合
     */
    private List<LotteryOptionEntity> options;
    /**
     * 最小金额
     */
    private String smallMoney;
    /**
     * 总的抽奖次数
     */
    private String lotteryNum;
    /**
     * 抽奖记录ID
     */
    private String lotteryRecordId;

    /**
     * Delegates to newInstance, so the result holds no options and no strings from this entity.
     */
    @Override
    public ListItem newObject() {
        return newInstance();
    }

    public List<LotteryOptionEntity> getOptions() {
        return options;
    }

    public void setOptions(List<LotteryOptionEntity> options) {
        this.options = options;
    }

    public String getSmallMoney() {
        return smallMoney;
    }

    public void setSmallMoney(String smallMoney) {
        this.smallMoney = smallMoney;
    }

    public String getLotteryNum() {
        return lotteryNum;
    }

    public void setLotteryNum(String lotteryNum) {
        this.lotteryNum = lotteryNum;
    }

    public String getLotteryRecordId() {
        return lotteryRecordId;
    }

    public void setLotteryRecordId(String lotteryRecordId) {
        this.lotteryRecordId = lotteryRecordId;
    }

    public LotteryEntity newInstance() {
        return new LotteryEntity();
    }

    /**
     * The options come from the key optionBeans, not options. The setters run in a different order
     * from the Parcel order, which is harmless because each value comes from its own key.
     */
    @Override
    public void parsFromJson(JSONObject json) throws JSONException {
        setSmallMoney(JsonFieldReader.read(json, "smallMoney"));
        setOptions(JsonFieldReader.readList("optionBeans", json, new LotteryOptionEntity()));
        setLotteryRecordId(JsonFieldReader.read(json, "lotteryRecordId"));
        setLotteryNum(JsonFieldReader.read(json, "lotteryNum"));

    }


    /**
     * 以下是Parcelable需要的方法
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // options goes first, so the constructor must read the typed list before any string. A
        // null list is written as a count of -1 and comes back as null.
        dest.writeTypedList(options);
        dest.writeString(this.smallMoney);
        dest.writeString(this.lotteryNum);
        dest.writeString(this.lotteryRecordId);
    }

    public LotteryEntity() {
        // 引用热修复库的 Hack 类
        Class<Hack> hackClass = Hack.class;
    }

    /**
     * Reads in the same order as writeToParcel: first the typed list, rebuilt element by element
     * through LotteryOptionEntity.CREATOR, then smallMoney, lotteryNum and lotteryRecordId.
     */
    protected LotteryEntity(Parcel in) {
        this.options = in.createTypedArrayList(LotteryOptionEntity.CREATOR);
        this.smallMoney = in.readString();
        this.lotteryNum = in.readString();
        this.lotteryRecordId = in.readString();
        // 引用热修复库的 Hack 类
        Class<Hack> hackClass = Hack.class;
    }

    public static final Parcelable.Creator<LotteryEntity> CREATOR = new LotteryEntityCreator();
}
