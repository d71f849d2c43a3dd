/*
 * Carries a tag name and its description text as a Parcelable, writing and reading the two strings
 * in one fixed order.
 */
package com.dordatra.android.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ServiceTagBean implements Parcelable {

    /**
     * "tagDescribe":"标签描述字符串",
     "tagName":"标签名"
     */

    private String tagDescribe;
    private String tagName;

    public String getTagDescribe() {
        return tagDescribe;
    }

    public void setTagDescribe(String tagDescribe) {
        this.tagDescribe = tagDescribe;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Description goes first and name second; the Parcel constructor reads them in that order, and
     * swapping either side would exchange the two values on rebuild.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.tagDescribe);
        dest.writeString(this.tagName);
    }

    /**
     * Leaves both strings null until set.
     */
    public ServiceTagBean() {
    }

    protected ServiceTagBean(Parcel in) {
        this.tagDescribe = in.readString();
        this.tagName = in.readString();
    }

    /**
     * Static field the framework looks up by name to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<ServiceTagBean> CREATOR = new Parcelable.Creator<ServiceTagBean>() {
        @Override
        public ServiceTagBean createFromParcel(Parcel source) {
            return new ServiceTagBean(source);
        }

        @Override
        public ServiceTagBean[] newArray(int size) {
            return new ServiceTagBean[size];
        }
    };
}
