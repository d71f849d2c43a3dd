/*
 * Holds one version record of nine string fields. parsFromJson fills it from a JSON object, and it
 * travels between components as a Parcelable. parsFromJson, newObject and the parcel methods
 * override ListItem. newObject returns a fresh empty instance for parsFromJson to fill.
 * writeToParcel and the protected Parcel constructor share one field order, which differs from the
 * order parsFromJson sets fields in; only the two parcel methods need to agree.
 */
package com.dordatra.android.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dordatra.android.model.network.ListItem;
import com.dordatra.android.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SysVersionEntity implements ListItem{
    private String appType;
    private String id;
    private String intro;
    private String name;
    /**
     * mtime and now are kept as the raw strings from JSON; nothing here parses them into times.
     */
    private String mtime;
    private String now;
    private String sysType;
    private String url;
    /**
     * Held as text; nothing in this class parses or compares versions.
     */
    private String version;

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMtime() {
        return mtime;
    }

    public void setMtime(String mtime) {
        this.mtime = mtime;
    }

    public String getNow() {
        return now;
    }

    public void setNow(String now) {
        this.now = now;
    }

    public String getSysType() {
        return sysType;
    }

    public void setSysType(String sysType) {
        this.sysType = sysType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Copies nine keys by name through JsonUtils.getString into the setters, overwriting every
     * field on each call; what is stored for an absent key depends on JsonUtils.getString. The
     * throws clause lets a JSONException reach the caller.
     */
    @Override
    public void parsFromJson(JSONObject jsonObject) throws JSONException {
        setAppType(JsonUtils.getString(jsonObject,"appType"));
        setId(JsonUtils.getString(jsonObject,"id"));
        setIntro(JsonUtils.getString(jsonObject, "intro"));
        setMtime(JsonUtils.getString(jsonObject,"mtime"));
        setName(JsonUtils.getString(jsonObject,"name"));
        setNow(JsonUtils.getString(jsonObject,"now"));
        setSysType(JsonUtils.getString(jsonObject,"sysType"));
        setUrl(JsonUtils.getString(jsonObject, "url"));
        setVersion(JsonUtils.getString(jsonObject,"version"));
    }

    /**
     * Returns a new empty instance rather than a copy of this one, with the covariant type
     * SysVersionEntity.
     */
    @Override
    public SysVersionEntity newObject() {
        return new SysVersionEntity();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes name before mtime, unlike the set order in parsFromJson; the Parcel constructor reads
     * in this same sequence, so the two must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.appType);
        dest.writeString(this.id);
        dest.writeString(this.intro);
        dest.writeString(this.name);
        dest.writeString(this.mtime);
        dest.writeString(this.now);
        dest.writeString(this.sysType);
        dest.writeString(this.url);
        dest.writeString(this.version);
    }

    /**
     * Leaves all nine strings null until set or parsed.
     */
    public SysVersionEntity() {
    }

    /**
     * Mirrors writeToParcel read for read; reached through CREATOR.
     */
    protected SysVersionEntity(Parcel in) {
        this.appType = in.readString();
        this.id = in.readString();
        this.intro = in.readString();
        this.name = in.readString();
        this.mtime = in.readString();
        this.now = in.readString();
        this.sysType = in.readString();
        this.url = in.readString();
        this.version = in.readString();
    }

    /**
     * Static field the framework looks up by name to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<SysVersionEntity> CREATOR = new Parcelable.Creator<SysVersionEntity>() {
        @Override
        public SysVersionEntity createFromParcel(Parcel source) {
            return new SysVersionEntity(source);
        }

        @Override
        public SysVersionEntity[] newArray(int size) {
            return new SysVersionEntity[size];
        }
    };
}
