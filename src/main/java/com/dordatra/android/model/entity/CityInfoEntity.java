/*
 * Models one city node that can carry its children as JSON array text in cityList. parsFromJson
 * fills a node from a JSONObject and derives pinyin from the city name. getChild, insertChild and
 * insertSelfAndChild each parse cityList again into new nodes and either return them or hand them
 * to DBCityManager.insertCitys. The Parcel methods copy all ten fields, and compareTo orders nodes
 * by pinyin.
 */
package com.dordatra.android.model.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dordatra.android.model.db.DBCityManager;
import com.dordatra.android.model.network.ListItem;
import com.dordatra.android.utils.CommonUtils;
import com.dordatra.android.utils.JsonUtils;
import com.dordatra.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 城市地址模块实体
 */
public class CityInfoEntity implements ListItem, Comparable<CityInfoEntity> {
    private String cityCode;
    private String cityName;
    /**
     * Both getpCityCode/setpCityCode and getPCityCode/setPCityCode read and write this one field.
     */
    private String pCityCode;
    private String lng;
    private String lat;
    private String state;
    private String pinyin;
    private String cityType;
    /**
     * Holds raw JSON array text rather than parsed objects, so every child accessor parses it
     * again on each call.
     */
    private String cityList;
    /**
     * parsFromJson never sets this, so only the full constructor, the setter or the Parcel fill
     * it.
     */
    private String firstLetter;

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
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

    public String getpCityCode() {
        return pCityCode;
    }

    public void setpCityCode(String pCityCode) {
        this.pCityCode = pCityCode;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCityType() {
        return cityType;
    }

    public void setCityType(String cityType) {
        this.cityType = cityType;
    }

    public String getCityList() {
        return cityList;
    }

    public void setCityList(String cityList) {
        this.cityList = cityList;
    }

    public CityInfoEntity(String cityCode, String cityName, String pCityCode, String lng, String lat, String state, String pinyin, String cityType, String cityList, String firstLetter) {
        this.cityCode = cityCode;
        this.cityName = cityName;
        this.pCityCode = pCityCode;
        this.lng = lng;
        this.lat = lat;
        this.state = state;
        this.pinyin = pinyin;
        this.cityType = cityType;
        this.cityList = cityList;
        this.firstLetter = firstLetter;
    }

    public CityInfoEntity() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is code, name, type, lat, lng, pCityCode, state, cityList, pinyin,
        // firstLetter, which differs from the field order; createFromParcel must read in exactly
        // this order.
        dest.writeString(getCityCode());
        dest.writeString(getCityName());
        dest.writeString(getCityType());
        dest.writeString(getLat());
        dest.writeString(getLng());
        dest.writeString(getpCityCode());
        dest.writeString(getState());
        dest.writeString(getCityList());
        dest.writeString(getPinyin());
        dest.writeString(getFirstLetter());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CityInfoEntity> CREATOR = new Creator<CityInfoEntity>() {
        @Override
        public CityInfoEntity createFromParcel(Parcel source) {
            CityInfoEntity entity = new CityInfoEntity();
            entity.setCityCode(source.readString());
            entity.setCityName(source.readString());
            entity.setCityType(source.readString());
            entity.setLat(source.readString());
            entity.setLng(source.readString());
            entity.setpCityCode(source.readString());
            entity.setState(source.readString());
            entity.setCityList(source.readString());
            entity.setPinyin(source.readString());
            entity.setFirstLetter(source.readString());
            return entity;
        }

        @Override
        public CityInfoEntity[] newArray(int size) {
            return new CityInfoEntity[size];
        }
    };


    @Override
    public CityInfoEntity newObject() {
        return new CityInfoEntity();
    }

    /**
     * Sets eight fields from JSON keys of the same names, then derives pinyin from the cityName
     * just read, so cityName has to be set first; firstLetter is left unchanged.
     */
    @Override
    public void parsFromJson(JSONObject obj) throws JSONException {
        setState(JsonUtils.getString(obj, "state"));
        setpCityCode(JsonUtils.getString(obj, "pCityCode"));
        setLng(JsonUtils.getString(obj, "lng"));
        setLat(JsonUtils.getString(obj, "lat"));
        setCityCode(JsonUtils.getString(obj, "cityCode"));
        setCityName(JsonUtils.getString(obj, "cityName"));
        setCityType(JsonUtils.getString(obj, "cityType"));
        setCityList(JsonUtils.getString(obj, "cityList"));
        setPinyin(CommonUtils.toPinyin(cityName));
    }

    /**
     * Inserts only the direct children, not this node or any grandchildren, and a null or empty
     * cityList inserts nothing. If element i fails to parse, the elements before it stay inserted,
     * the rest are skipped and the message is logged.
     */
    public void insertChild(DBCityManager manager) {
        if (!TextUtils.isEmpty(cityList)) {
            try {
                JSONArray array = new JSONArray(cityList);
                for (int i = 0; i < array.length(); i++) {
                    CityInfoEntity itemCity = new CityInfoEntity();
                    itemCity.parsFromJson(array.getJSONObject(i));
                    manager.insertCitys(itemCity);
                }
            } catch (JSONException e) {
                Logger.error(e.getMessage());
            }
        }
    }

    /**
     * Returns a new list of the direct children, or null when cityList is empty or fails to parse.
     * The text "[]" gives an empty list, not null; an array of two objects gives two nodes, each
     * with pinyin taken from its own cityName.
     */
    public List<CityInfoEntity> getChild() {
        if (!TextUtils.isEmpty(cityList)) {
            try {
                List<CityInfoEntity> childList = new ArrayList<>();
                JSONArray array = new JSONArray(cityList);
                for (int i = 0; i < array.length(); i++) {
                    CityInfoEntity itemCity = new CityInfoEntity();
                    itemCity.parsFromJson(array.getJSONObject(i));
                    childList.add(itemCity);
                }
                return childList;
            } catch (JSONException e) {
                Logger.error(e.getMessage());
            }
        }
        return null;
    }

    /**
     * Inserts this node and then recurses into each child, giving a depth-first, parent-first
     * order: with children A (which has child A1) and B, the order is this, A, A1, B. A parse
     * error stops only the remaining siblings at its own level.
     */
    public void insertSelfAndChild(DBCityManager manager) {
        manager.insertCitys(this);
        if (!TextUtils.isEmpty(cityList)) {
            try {
                JSONArray array = new JSONArray(cityList);
                for (int i = 0; i < array.length(); i++) {
                    CityInfoEntity itemCity = new CityInfoEntity();
                    itemCity.parsFromJson(array.getJSONObject(i));
                    itemCity.insertSelfAndChild(manager);
                }
            } catch (JSONException e) {
                Logger.error(e.getMessage());
            }
        }
    }

    /**
     * Compares pinyin with String.compareTo, so both nodes need a non-null pinyin, which comes
     * from parsFromJson or setPinyin.
     */
    @Override
    public int compareTo(CityInfoEntity o) {
        return pinyin.compareTo(o.getPinyin());
    }

    public String getPCityCode() {
        return pCityCode;
    }

    public void setPCityCode(String pCityCode) {
        this.pCityCode = pCityCode;
    }
}
