/*
 * Models a county or district as a code, a name and an optional nested list of the same type, so
 * one object can hold a tree of areas. parsFromJson builds that tree from JSON. writeToParcel
 * flattens it, writing the child list after the two strings.
 */
package com.dordatra.android.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dodola.rocoo.Hack;
import com.dordatra.android.model.network.ListItem;
import com.dordatra.android.util.JsonFieldReader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 县区实体类
 *
 * {"cityCode":"县区代号", "cityName":"县区名称"}
 */

public class CountyEntity implements ListItem {
    public static final String CODE_ZERO = "0";
    public static final String CODE_ONE = "1";

    private String cityCode;
    private String cityName;

    private List<CountyEntity> districts;

    @Override
    public ListItem newObject() {
        return newEntity();
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public List<CountyEntity> getDistricts() {
        return districts;
    }

    public void setDistricts(List<CountyEntity> districts) {
        this.districts = districts;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void parsFromJson(JSONObject jSonObject) throws JSONException {
        setCityCode(JsonFieldReader.readString(jSonObject, "cityCode"));
        setCityName(JsonFieldReader.readString(jSonObject, "cityName"));

        // Unlike readString, readList takes the key first and the JSON object second. The blank
        // CountyEntity passed in is the ListItem that readList is given for building the child
        // entries.
        setDistricts(JsonFieldReader.readList("districts", jSonObject, new CountyEntity()));
    }

    public CountyEntity newEntity() {
        return new CountyEntity();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cityCode);
        dest.writeString(this.cityName);
        // Parcel.writeList writes -1 for a null list and otherwise writes each element as a value,
        // so the reading side must use a matching readList.
        dest.writeList(this.districts);
    }

    public CountyEntity() {
        // 引用 Rocoo 的 Hack 类
        Class<Hack> hack = Hack.class;
    }

    public static final Parcelable.Creator<CountyEntity> CREATOR = new CountyEntityCreator();
}
