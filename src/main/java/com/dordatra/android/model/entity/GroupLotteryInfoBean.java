/*
 * Holds one group lottery result as eight string fields. The fields are filled either from a JSON
 * object by parsFromJson or from a Parcel by the protected constructor, and written out again by
 * writeToParcel. Both Parcel paths handle the fields in one fixed order, groupName first and
 * prizeName last, so a written bean reads back field for field. newObject and newInstance give a
 * fresh empty bean, and LotteryCodeInfoBean passes such a bean to JsonFieldReader.readList when it
 * parses its lotteryInfo array.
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
 * 组合抽奖的结果
 */
public class GroupLotteryInfoBean implements ListItem {

    /**
     * Every field starts as null and stays null until a setter, parsFromJson or the Parcel
     * constructor assigns it, so any getter can return null.
     */
    private String groupName;
    private String lastCode;
    /**
     * 最近一次抽奖日期
     */
    private String lastCodeTime;
    /**
     * 抽奖开关状态
     */
    private String openState;
    private String winState;
    private String winType;
    private String kbAmount;
    /**
     * 奖品名称
     */
    private String prizeName;

    /**
     * Returns a new empty bean from newInstance rather than a copy, so none of this bean's values
     * carry over.
     */
    @Override
    public ListItem newObject() {
        return newInstance();
    }

    public String getWinType() {
        return winType;
    }

    public void setWinType(String winType) {
        this.winType = winType;
    }

    public String getKbAmount() {
        return kbAmount;
    }

    public void setKbAmount(String kbAmount) {
        this.kbAmount = kbAmount;
    }

    public String getPrizeName() {
        return prizeName;
    }

    public void setPrizeName(String prizeName) {
        this.prizeName = prizeName;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }


    public String getLastCode() {
        return lastCode;
    }

    public void setLastCode(String lastCode) {
        this.lastCode = lastCode;
    }

    public String getLastCodeTime() {
        return lastCodeTime;
    }

    public void setLastCodeTime(String lastCodeTime) {
        this.lastCodeTime = lastCodeTime;
    }

    public String getOpenState() {
        return openState;
    }

    public void setOpenState(String openState) {
        this.openState = openState;
    }

    public String getWinState() {
        return winState;
    }

    public void setWinState(String winState) {
        this.winState = winState;
    }

    /**
     * Returns 0 because only strings are written, with no file descriptors among them.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the eight fields in declaration order, and the Parcel constructor reads them in
     * exactly this order. A field added, removed or moved here must be changed there too, or every
     * later field reads the wrong string.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.groupName);
        dest.writeString(this.lastCode);
        dest.writeString(this.lastCodeTime);
        dest.writeString(this.openState);
        dest.writeString(this.winState);
        dest.writeString(this.winType);
        dest.writeString(this.kbAmount);
        dest.writeString(this.prizeName);
    }

    public GroupLotteryInfoBean() {
        // 引用热修复库的 Hack 类
        Class<Hack> hackClass = Hack.class;
    }

    /**
     * Reads the eight strings back in the order writeToParcel wrote them; a null written by
     * writeString reads back as null.
     */
    protected GroupLotteryInfoBean(Parcel parcel) {
        this.groupName = parcel.readString();
        this.lastCode = parcel.readString();
        this.lastCodeTime = parcel.readString();
        this.openState = parcel.readString();
        this.winState = parcel.readString();
        this.winType = parcel.readString();
        this.kbAmount = parcel.readString();
        this.prizeName = parcel.readString();
        // 引用热修复库的 Hack 类
        Class<Hack> hackClass = Hack.class;
    }

    public static final Parcelable.Creator<GroupLotteryInfoBean> CREATOR = new GroupLotteryInfoCreator();

    public GroupLotteryInfoBean newInstance() {
        return new GroupLotteryInfoBean();
    }

    /**
     * Stores whatever JsonFieldReader.read returns for each key, with no further checks; each
     * setter touches only its own field, so the call order does not change the result.
     */
    @Override
    public void parsFromJson(JSONObject json) throws JSONException {
        setGroupName(JsonFieldReader.read(json, "groupName"));
        setLastCode(JsonFieldReader.read(json, "lastCode"));
        setLastCodeTime(JsonFieldReader.read(json, "lastCodeTime"));
        setOpenState(JsonFieldReader.read(json, "openState"));
        setWinState(JsonFieldReader.read(json, "winState"));
        setWinType(JsonFieldReader.read(json, "winType"));
        setKbAmount(JsonFieldReader.read(json, "kbAmount"));
        setPrizeName(JsonFieldReader.read(json, "prizeName"));

    }
}
