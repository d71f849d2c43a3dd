/*
 * Carries seven string fields of a raffle result. parsFromJson fills them from a JSON object, and
 * the bean moves between components as a Parcelable. writeToParcel and the protected Parcel
 * constructor are a pair that must stay in step: both handle the fields in the same order,
 * highestGroup through winOrdersSum.
 */
package com.dordatra.android.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dodola.rocoo.Hack;
import com.dordatra.android.model.network.ListItem;
import com.dordatra.android.util.JsonFieldReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动抽奖bean
 */

public class ActivityRaffleBean implements ListItem {

    private String highestGroup;
    private String openGroupsSum;
    private String openTimestamp;
    private String sscNum;
    private String sscOpenTime;
    private String sscPeriodNo;
    private String winOrdersSum;

    /**
     * Returns a blank instance through newEntity, not this one.
     */
    @Override
    public ListItem newObject() {
        return newEntity();
    }

    public ActivityRaffleBean newEntity() {
        return new ActivityRaffleBean();
    }

    /**
     * Reads each key with JsonFieldReader.readString and stores the text unchanged. openTimestamp
     * and sscOpenTime are not converted, so callers parse them where a number or date is needed.
     * If the reader throws partway, the fields set before the failure keep their new values.
     */
    @Override
    public void parsFromJson(JSONObject jSonObject) throws JSONException {
        setHighestGroup(JsonFieldReader.readString(jSonObject, "highestGroup"));
        setOpenGroupsSum(JsonFieldReader.readString(jSonObject, "openGroupsSum"));
        setOpenTimestamp(JsonFieldReader.readString(jSonObject, "openTimestamp"));
        setSscNum(JsonFieldReader.readString(jSonObject, "sscNum"));
        setSscOpenTime(JsonFieldReader.readString(jSonObject, "sscOpenTime"));
        setSscPeriodNo(JsonFieldReader.readString(jSonObject, "sscPeriodNo"));
        setWinOrdersSum(JsonFieldReader.readString(jSonObject, "winOrdersSum"));
    }

    public String getHighestGroup() {
        return highestGroup;
    }

    public void setHighestGroup(String highestGroup) {
        this.highestGroup = highestGroup;
    }

    public String getOpenGroupsSum() {
        return openGroupsSum;
    }

    public void setOpenGroupsSum(String openGroupsSum) {
        this.openGroupsSum = openGroupsSum;
    }

    public String getOpenTimestamp() {
        return openTimestamp;
    }

    public void setOpenTimestamp(String openTimestamp) {
        this.openTimestamp = openTimestamp;
    }

    public String getSscNum() {
        return sscNum;
    }

    public void setSscNum(String sscNum) {
        this.sscNum = sscNum;
    }

    public String getSscOpenTime() {
        return sscOpenTime;
    }

    public void setSscOpenTime(String sscOpenTime) {
        this.sscOpenTime = sscOpenTime;
    }

    public String getSscPeriodNo() {
        return sscPeriodNo;
    }

    public void setSscPeriodNo(String sscPeriodNo) {
        this.sscPeriodNo = sscPeriodNo;
    }

    public String getWinOrdersSum() {
        return winOrdersSum;
    }

    public void setWinOrdersSum(String winOrdersSum) {
        this.winOrdersSum = winOrdersSum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Seven writes in declaration order. A new field has to be added here and in the Parcel
     * constructor at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.highestGroup);
        dest.writeString(this.openGroupsSum);
        dest.writeString(this.openTimestamp);
        dest.writeString(this.sscNum);
        dest.writeString(this.sscOpenTime);
        dest.writeString(this.sscPeriodNo);
        dest.writeString(this.winOrdersSum);
    }

    public ActivityRaffleBean() {
        // 引用 Rocoo 的 Hack 类
        Class<Hack> hack = Hack.class;
    }

    /**
     * Reads the seven strings in the order writeToParcel wrote them. Because it is protected, it
     * can be called from this package and from subclasses only.
     */
    protected ActivityRaffleBean(Parcel in) {
        this.highestGroup = in.readString();
        this.openGroupsSum = in.readString();
        this.openTimestamp = in.readString();
        this.sscNum = in.readString();
        this.sscOpenTime = in.readString();
        this.sscPeriodNo = in.readString();
        this.winOrdersSum = in.readString();
        Class<Hack> hack = Hack.class;
    }

    public static final Parcelable.Creator<ActivityRaffleBean> CREATOR = new ActivityRaffleBeanCreator();
}
