/*
 * Holds one activity record as sixteen string fields. parsFromJson fills them from a JSON object,
 * and writeToParcel flattens them into a Parcel for the CREATOR to rebuild. Every value stays a
 * String, including ids, times and counts, so callers convert them where they need numbers or
 * dates. newObject and newEntity give out blank instances. The JSON calls look values up by key,
 * so their order does not matter, but the parcel write order is fixed and has to match whatever
 * reads it back.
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
 * 活动实体，由 JSON 解析，可写入 Parcel
 */

public class ActivitiesEntity implements ListItem {
    private String id;
    private String activityName;
    private String coverPic;
    private String activityIntro;
    private String activityUrl;
    private String cityId;
    private String cityName;
    private String releaseTime;
    private String endTime;
    private String activityType;
    private String viewAmount;
    private String mTime;
    private String cTime;
    private String state;
    /**
     * Starts as "1" on a new instance. parsFromJson always calls setVersion, so after parsing the
     * field holds readString's result for "version" rather than this default.
     */
    private String version = "1";
    private String shareWhether;

    public ActivitiesEntity() {
        // 引用 Rocoo 的 Hack 类
        Class<Hack> hack = Hack.class;
    }

    /**
     * Delegates to newEntity, so code working through the ListItem interface gets a new, empty
     * ActivitiesEntity rather than this instance.
     */
    @Override
    public ListItem newObject() {
        return newEntity();
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getCoverPic() {
        return coverPic;
    }

    public void setCoverPic(String coverPic) {
        this.coverPic = coverPic;
    }

    public String getActivityIntro() {
        return activityIntro;
    }

    public void setActivityIntro(String activityIntro) {
        this.activityIntro = activityIntro;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    public void setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getActivityType() {
        return activityType;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    /**
     * The view count is kept as the raw text; parse it before comparing or adding.
     */
    public String getViewAmount() {
        return viewAmount;
    }

    public void setViewAmount(String viewAmount) {
        this.viewAmount = viewAmount;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * The accessors spell the name with a capital C (getCTime/setCTime), while the field and the
     * JSON key are cTime; the same applies to mTime.
     */
    public String getCTime() {
        return cTime;
    }

    public void setCTime(String cTime) {
        this.cTime = cTime;
    }

    public String getMTime() {
        return mTime;
    }

    public void setMTime(String mTime) {
        this.mTime = mTime;
    }

    public String getShareWhether() {
        return shareWhether;
    }

    public void setShareWhether(String shareWhether) {
        this.shareWhether = shareWhether;
    }

    public ActivitiesEntity newEntity() {
        return new ActivitiesEntity();
    }


    /**
     * Zero means the parcel carries no file descriptors, which fits because only strings are
     * written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes sixteen strings, starting with mTime and ending with shareWhether. Whatever reads the
     * parcel must call readString in exactly this sequence, or each later value lands in the wrong
     * property. Null fields are fine, since Parcel.writeString accepts null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getMTime());
        dest.writeString(getActivityIntro());
        dest.writeString(getActivityName());
        dest.writeString(getActivityType());
        dest.writeString(getActivityUrl());
        dest.writeString(getCityId());
        dest.writeString(getCityName());
        dest.writeString(getCoverPic());
        dest.writeString(getCTime());
        dest.writeString(getEndTime());
        dest.writeString(getId());
        dest.writeString(getReleaseTime());
        dest.writeString(getState());
        dest.writeString(getVersion());
        dest.writeString(getViewAmount());
        dest.writeString(getShareWhether());
    }

    public static final Parcelable.Creator<ActivitiesEntity> CREATOR = new ActivitiesEntityCreator();


    /**
     * Passes each of the sixteen keys through JsonFieldReader.readString into its setter. Each key
     * must match the JSON field name exactly, for example cTime and mTime. If a JSONException is
     * raised partway, the setters already run keep their new values.
     */
    @Override
    public void parsFromJson(JSONObject jSonObject) throws JSONException {
        setViewAmount(JsonFieldReader.readString(jSonObject, "viewAmount"));
        setVersion(JsonFieldReader.readString(jSonObject, "version"));
        setState(JsonFieldReader.readString(jSonObject, "state"));
        setActivityIntro(JsonFieldReader.readString(jSonObject, "activityIntro"));
        setActivityName(JsonFieldReader.readString(jSonObject, "activityName"));
        setActivityType(JsonFieldReader.readString(jSonObject, "activityType"));
        setActivityUrl(JsonFieldReader.readString(jSonObject, "activityUrl"));
        setCityId(JsonFieldReader.readString(jSonObject, "cityId"));
        setCityName(JsonFieldReader.readString(jSonObject, "cityName"));
        setCoverPic(JsonFieldReader.readString(jSonObject, "coverPic"));
        setCTime(JsonFieldReader.readString(jSonObject, "cTime"));
        setEndTime(JsonFieldReader.readString(jSonObject, "endTime"));
        setId(JsonFieldReader.readString(jSonObject, "id"));
        setMTime(JsonFieldReader.readString(jSonObject, "mTime"));
        setReleaseTime(JsonFieldReader.readString(jSonObject, "releaseTime"));
        setShareWhether(JsonFieldReader.readString(jSonObject, "shareWhether"));
    }
}
