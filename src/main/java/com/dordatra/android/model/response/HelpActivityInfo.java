/*
 * Holds one help activity as shown to the user: its id, name, topic, banner, rule text and a list
 * of success messages. It passes between Android components through a Parcel. writeToParcel writes
 * five strings and then the string array, and the Parcel constructor reads them back in that exact
 * order, so the two must be changed together. Unlike the int ids in the other beans here, helpId
 * is kept as a String.
 */
package com.dordatra.android.model.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 互助活动信息实体
 *
 */
public class HelpActivityInfo implements Parcelable {

    /**
     *
     * 活动ID
     */
    private String helpId;

    /**
     *
     * 活动名称
     */
    private String helpAcName;

    /**
     *
     * 活动主题
     */
    private String helpAcTopic;

    /**
     *
     * 活动Banner
     */
    private String helpAcBanner;

    /**
     *
     * 活动规则
     */
    private String helpAcRule;

    /**
     *
     * 互助成功消息列表
     */
    private String[] helpSuccessList;

    public String getHelpId() {
        return helpId;
    }

    public void setHelpId(String helpId) {
        this.helpId = helpId;
    }

    public String getHelpAcName() {
        return helpAcName;
    }

    public void setHelpAcName(String helpAcName) {
        this.helpAcName = helpAcName;
    }

    public String getHelpAcTopic() {
        return helpAcTopic;
    }

    public void setHelpAcTopic(String helpAcTopic) {
        this.helpAcTopic = helpAcTopic;
    }

    public String getHelpAcBanner() {
        return helpAcBanner;
    }

    public void setHelpAcBanner(String helpAcBanner) {
        this.helpAcBanner = helpAcBanner;
    }

    public String getHelpAcRule() {
        return helpAcRule;
    }

    public void setHelpAcRule(String helpAcRule) {
        this.helpAcRule = helpAcRule;
    }

    /**
     * Returns the stored array itself rather than a copy.
     */
    public String[] getHelpSuccessList() {
        return helpSuccessList;
    }

    public void setHelpSuccessList(String[] helpSuccessList) {
        this.helpSuccessList = helpSuccessList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is the contract with the Parcel constructor; a field added here must be read
     * at the same place there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.helpId);
        dest.writeString(this.helpAcName);
        dest.writeString(this.helpAcTopic);
        dest.writeString(this.helpAcBanner);
        dest.writeString(this.helpAcRule);
        dest.writeStringArray(this.helpSuccessList);
    }

    public HelpActivityInfo() {
    }

    protected HelpActivityInfo(Parcel in) {
        this.helpId = in.readString();
        this.helpAcName = in.readString();
        this.helpAcTopic = in.readString();
        this.helpAcBanner = in.readString();
        this.helpAcRule = in.readString();
        // The array is read last because it was written last, after the five strings.
        this.helpSuccessList = in.createStringArray();
    }

    /**
     * CREATOR is what Parcel-based APIs use to rebuild instances and to size arrays of them.
     */
    public static final Parcelable.Creator<HelpActivityInfo> CREATOR = new Parcelable.Creator<HelpActivityInfo>() {
        @Override
        public HelpActivityInfo createFromParcel(Parcel source) {
            return new HelpActivityInfo(source);
        }

        @Override
        public HelpActivityInfo[] newArray(int size) {
            return new HelpActivityInfo[size];
        }
    };
}
