/*
 * Holds one shared prize entry: a message, its pictures, the prize details and picture, the
 * winner's phone, the winning number and times, all as strings. parsFromJson fills it from server
 * JSON. writeToParcel and the protected Parcel constructor form a matching pair that writes and
 * reads the eight fields in the same order. The public constructor and newInstance give empty
 * objects that are then parsed into.
 */
package com.dordatra.android.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dodola.rocoo.Hack;
import com.dordatra.android.model.network.ListItem;
import com.dordatra.android.util.JsonFieldReader;

import org.json.JSONException;
import org.json.JSONObject;

public class PrizeShareBean implements ListItem {

    /**
     * Filled from the JSON key "cTime", not "createTime".
     */
    private String createTime;

    private String messageContent;

    /**
     * One string even if it lists several pictures, so callers must split it themselves.
     */
    private String pics;

    private String prizeInfo;

    private String prizePic;

    private String userPhone;

    private String winningNo;

    private String winningTime;

    /**
     * Returns a fresh empty instance for the caller to fill, not a copy of this one.
     */
    @Override
    public ListItem newObject() {
        return newInstance();
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public String getPics() {
        return pics;
    }

    public void setPics(String pics) {
        this.pics = pics;
    }

    public String getPrizeInfo() {
        return prizeInfo;
    }

    public void setPrizeInfo(String prizeInfo) {
        this.prizeInfo = prizeInfo;
    }

    public String getPrizePic() {
        return prizePic;
    }

    public void setPrizePic(String prizePic) {
        this.prizePic = prizePic;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getWinningNo() {
        return winningNo;
    }

    public void setWinningNo(String winningNo) {
        this.winningNo = winningNo;
    }

    public String getWinningTime() {
        return winningTime;
    }

    public void setWinningTime(String winningTime) {
        this.winningTime = winningTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the contract for the Parcel constructor below. Both must change
     * together when a field is added or moved.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.createTime);
        dest.writeString(this.messageContent);
        dest.writeString(this.pics);
        dest.writeString(this.prizeInfo);
        dest.writeString(this.prizePic);
        dest.writeString(this.userPhone);
        dest.writeString(this.winningNo);
        dest.writeString(this.winningTime);
    }

    public PrizeShareBean() {
        // keeps a reference to the Hack class
        Class<Hack> hackClass = Hack.class;
    }

    /**
     * Reads the eight strings in exactly the order writeToParcel wrote them. Swapping two reads
     * would silently exchange those values, for instance putting the phone number into winningNo.
     */
    protected PrizeShareBean(Parcel in) {
        this.createTime = in.readString();
        this.messageContent = in.readString();
        this.pics = in.readString();
        this.prizeInfo = in.readString();
        this.prizePic = in.readString();
        this.userPhone = in.readString();
        this.winningNo = in.readString();
        this.winningTime = in.readString();
        // keeps a reference to the Hack class
        Class<Hack> hackClass = Hack.class;
    }

    /**
     * Rebuilding is handed to PrizeShareBeanCreator. The protected Parcel constructor above is
     * what reads the stream in the matching order.
     */
    public static final Parcelable.Creator<PrizeShareBean> CREATOR = new PrizeShareBeanCreator();

    public PrizeShareBean newInstance() {
        return new PrizeShareBean();
    }

    /**
     * The parse order differs from the parcel order, which does no harm because each call sets
     * only its own field.
     */
    @Override
    public void parsFromJson(JSONObject o) throws JSONException {
        setPrizeInfo(JsonFieldReader.getString(o, "prizeInfo"));
        // The server key for the creation time is "cTime".
        setCreateTime(JsonFieldReader.getString(o, "cTime"));
        setMessageContent(JsonFieldReader.getString(o, "messageContent"));
        setPics(JsonFieldReader.getString(o, "pics"));
        setPrizePic(JsonFieldReader.getString(o, "prizePic"));
        setUserPhone(JsonFieldReader.getString(o, "userPhone"));
        setWinningNo(JsonFieldReader.getString(o, "winningNo"));
        setWinningTime(JsonFieldReader.getString(o, "winningTime"));
    }

}
