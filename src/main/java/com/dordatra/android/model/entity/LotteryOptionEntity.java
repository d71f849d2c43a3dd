/*
 * One selectable option of a lottery activity, holding an option name and reward info as strings.
 * LotteryEntity builds its option list from this class, both when parsing JSON and when reading
 * its typed Parcel list through CREATOR. The two fields travel through the Parcel as optionName,
 * then rewardInfo.
 */
package com.dordatra.android.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dodola.rocoo.Hack;
import com.dordatra.android.model.network.ListItem;
import com.dordatra.android.util.JsonFieldReader;

import org.json.JSONException;
import org.json.JSONObject;

public class LotteryOptionEntity implements ListItem {
    /**
     * optionName
     * 属性选项的名
     */
    private String optionName;
    private String rewardInfo;

    @Override
    public ListItem newObject() {
        // Returns a new empty option; LotteryEntity hands a new instance of this class to
        // JsonFieldReader.readList for its options.
        return newInstance();
    }

    public String getOptionName() {
        return optionName;
    }

    public void setOptionName(String optionName) {
        this.optionName = optionName;
    }

    public String getRewardInfo() {
        return rewardInfo;
    }

    public void setRewardInfo(String rewardInfo) {
        this.rewardInfo = rewardInfo;
    }


    public LotteryOptionEntity newInstance() {
        return new LotteryOptionEntity();
    }

    /**
     * Both keys are spelled like their fields, and the values are stored unchecked.
     */
    @Override
    public void parsFromJson(JSONObject json) throws JSONException {
        setOptionName(JsonFieldReader.read(json, "optionName"));
        setRewardInfo(JsonFieldReader.read(json, "rewardInfo"));
    }


    /**
     * 以下是Parcelable需要的方法
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * optionName first, then rewardInfo; the constructor reads in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.optionName);
        dest.writeString(this.rewardInfo);
    }

    public LotteryOptionEntity() {
        // 引用热修复库的 Hack 类
        Class<Hack> hackClass = Hack.class;
    }

    protected LotteryOptionEntity(Parcel in) {
        this.optionName = in.readString();
        this.rewardInfo = in.readString();
        // 引用热修复库的 Hack 类
        Class<Hack> hackClass = Hack.class;
    }

    /**
     * LotteryEntity's Parcel constructor uses this CREATOR to rebuild each option of its typed
     * list.
     */
    public static final Parcelable.Creator<LotteryOptionEntity> CREATOR = new LotteryOptionCreator();


}
