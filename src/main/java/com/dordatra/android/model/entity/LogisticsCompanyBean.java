/*
 * Carries one logistics company (code, name and first-letter string) and passes it between Android
 * components as a Parcelable. writeToParcel writes the three strings in a fixed order. The
 * protected Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.dordatra.android.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 物流公司
 */
public class LogisticsCompanyBean implements Parcelable {

    private String l_code;
    private String l_name;
    private String firstLetter;

    public String getL_code() {
        return l_code;
    }

    public void setL_code(String l_code) {
        this.l_code = l_code;
    }

    public String getL_name() {
        return l_name;
    }

    public void setL_name(String l_name) {
        this.l_name = l_name;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public LogisticsCompanyBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel values are positional, not named. If these writes are reordered without matching
        // the reads in the Parcel constructor, values land in the wrong fields; swapping the first
        // two would put the name into l_code.
        dest.writeString(this.l_code);
        dest.writeString(this.l_name);
        dest.writeString(this.firstLetter);
    }

    protected LogisticsCompanyBean(Parcel in) {
        this.l_code = in.readString();
        this.l_name = in.readString();
        this.firstLetter = in.readString();
    }

    /**
     * Android looks up this public static field by the exact name CREATOR when unparcelling, so
     * the field must keep that name.
     */
    public static final Parcelable.Creator<LogisticsCompanyBean> CREATOR = new Parcelable.Creator<LogisticsCompanyBean>() {
        @Override
        public LogisticsCompanyBean createFromParcel(Parcel source) {
            return new LogisticsCompanyBean(source);
        }

        @Override
        public LogisticsCompanyBean[] newArray(int size) {
            return new LogisticsCompanyBean[size];
        }
    };
}
