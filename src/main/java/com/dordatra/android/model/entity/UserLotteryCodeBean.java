/*
 * Holds one code record of four strings plus two boolean flags. The strings come from JSON in
 * parsFromJson or travel through a Parcel in the order codeId, orderNo, lotteryNo, orderTime.
 * checked and enabled are set only through their setters.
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
 * Describer : 个人本期活动记录
 */
public class UserLotteryCodeBean implements ListItem{

    /**
     * Defaults to false, like enabled, and neither flag is parsed or parcelled, so an object
     * rebuilt from a Parcel comes back unchecked and not enabled.
     */
    private boolean checked;

    private boolean enabled;

    private String codeId;

    private String orderNo;

    private String lotteryNo;

    private String orderTime;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getCodeId() {
        return codeId;
    }

    public void setCodeId(String codeId) {
        this.codeId = codeId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getLotteryNo() {
        return lotteryNo;
    }

    public void setLotteryNo(String lotteryNo) {
        this.lotteryNo = lotteryNo;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only the four strings go in; the two flags are left out.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.codeId);
        dest.writeString(this.orderNo);
        dest.writeString(this.lotteryNo);
        dest.writeString(this.orderTime);
    }

    public UserLotteryCodeBean() {
        // reference to the Rocoo Hack class
        Class<Hack> hackClass = Hack.class;
    }

    /**
     * Reads the strings in exactly the order writeToParcel writes them; for example, reading
     * orderNo first would put the code id into orderNo and shift the rest.
     */
    protected UserLotteryCodeBean(Parcel in) {
        this.codeId = in.readString();
        this.orderNo = in.readString();
        this.lotteryNo = in.readString();
        this.orderTime = in.readString();
        // reference to the Rocoo Hack class
        Class<Hack> hackClass = Hack.class;
    }

    /**
     * Android finds this static field by name when unparcelling.
     */
    public static final Parcelable.Creator<UserLotteryCodeBean> CREATOR = new UserLotteryCodeBeanCreator();

    /**
     * Returns a new empty bean from createInstance, with both flags false.
     */
    @Override
    public ListItem newObject() {
        return createInstance();
    }


    public UserLotteryCodeBean createInstance() {
        return new UserLotteryCodeBean();
    }


    /**
     * Reads the four keys named like the fields; the two flags keep whatever values they had.
     */
    @Override
    public void parsFromJson(JSONObject json) throws JSONException {
        this.setCodeId(JsonFieldReader.readString(json, "codeId"));
        this.setOrderNo(JsonFieldReader.readString(json, "orderNo"));
        this.setLotteryNo(JsonFieldReader.readString(json, "lotteryNo"));
        this.setOrderTime(JsonFieldReader.readString(json, "orderTime"));
    }

}
