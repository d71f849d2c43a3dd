/*
 * Holds one record as five strings. parsFromJson reads each by a key equal to its field name.
 * writeToParcel and the protected Parcel constructor move the same five in the order groupName,
 * prizeInfo, winLotteryNo, winTime, recordId.
 */
package com.dordatra.android.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dodola.rocoo.Hack;
import com.dordatra.android.model.network.ListItem;
import com.dordatra.android.util.JsonFieldReader;

import org.json.JSONException;
import org.json.JSONObject;

public class WinRecordBean implements ListItem {

    /**
     * Returns a fresh empty bean from createInstance, not this one.
     */
    @Override
    public ListItem newObject() {
        return createInstance();
    }

    /**
     * 奖励分组名称
     */
    private String groupName;

    /**
     * 奖励详情
     */
    private String prizeInfo;

    /**
     * 中奖抽奖码
     */
    private String winLotteryNo;

    /**
     * 中奖时间
     */
    private String winTime;

    /**
     * Parsed and parcelled like the other four, and last in both orders.
     */
    private String recordId;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getPrizeInfo() {
        return prizeInfo;
    }

    public void setPrizeInfo(String prizeInfo) {
        this.prizeInfo = prizeInfo;
    }

    public String getWinLotteryNo() {
        return winLotteryNo;
    }

    public void setWinLotteryNo(String winLotteryNo) {
        this.winLotteryNo = winLotteryNo;
    }

    public String getWinTime() {
        return winTime;
    }

    public void setWinTime(String winTime) {
        this.winTime = winTime;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }


    public WinRecordBean() {
        // reference to the Rocoo Hack class
        Class<Hack> hackClass = Hack.class;
    }

    public WinRecordBean createInstance() {
        return new WinRecordBean();
    }

    /**
     * Sets all five fields from keys of the same names; if a read throws, the fields set before it
     * keep their new values and the rest keep their old ones.
     */
    @Override
    public void parsFromJson(JSONObject json) throws JSONException {
        this.setGroupName(JsonFieldReader.readString(json, "groupName"));
        this.setPrizeInfo(JsonFieldReader.readString(json, "prizeInfo"));
        this.setWinLotteryNo(JsonFieldReader.readString(json, "winLotteryNo"));
        this.setWinTime(JsonFieldReader.readString(json, "winTime"));
        this.setRecordId(JsonFieldReader.readString(json, "recordId"));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Unset fields are written as null and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.groupName);
        dest.writeString(this.prizeInfo);
        dest.writeString(this.winLotteryNo);
        dest.writeString(this.winTime);
        dest.writeString(this.recordId);
    }

    /**
     * Reads positionally in the same order as writeToParcel; reading winTime before winLotteryNo
     * would swap those two values.
     */
    protected WinRecordBean(Parcel in) {
        this.groupName = in.readString();
        this.prizeInfo = in.readString();
        this.winLotteryNo = in.readString();
        this.winTime = in.readString();
        this.recordId = in.readString();
        // reference to the Rocoo Hack class
        Class<Hack> hackClass = Hack.class;
    }

    /**
     * Android finds this static field by name when unparcelling.
     */
    public static final Parcelable.Creator<WinRecordBean> CREATOR = new WinRecordBeanCreator();
}
