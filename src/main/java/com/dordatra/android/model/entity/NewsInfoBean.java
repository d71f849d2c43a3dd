/*
 * Stores a notice record in two ways: as a row of the xUtils table news_info, through the @Table
 * and @Column annotations, and as a Parcelable. parsFromJson keeps the whole incoming JSON object
 * as text in surprisInfo instead of splitting it into fields.
 */
package com.dordatra.android.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dordatra.android.model.network.ListItem;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "news_info")
public class NewsInfoBean implements ListItem {
    /**
     * dateTime is the table's id column, so two records with the same dateTime map to the same
     * row.
     */
    @Column(isId = true, name = "dateTime")
    private String dateTime;
    @Column(name = "type")
    private String type;
    @Column(name = "commodityId")
    private String commodityId;
    @Column(name = "surprisInfo")
    private String surprisInfo;

    public String getSurprisInfo() {
        return surprisInfo;
    }

    public void setSurprisInfo(String surprisInfo) {
        this.surprisInfo = surprisInfo;
    }

    public String getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public NewsInfoBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is surprisInfo, commodityId, type, dateTime, the reverse of the field order;
        // the Parcel constructor reads in this same order.
        dest.writeString(this.surprisInfo);
        dest.writeString(this.commodityId);
        dest.writeString(this.type);
        dest.writeString(this.dateTime);
    }

    protected NewsInfoBean(Parcel in) {
        this.surprisInfo = in.readString();
        this.commodityId = in.readString();
        this.type = in.readString();
        this.dateTime = in.readString();
    }

    public static final Creator<NewsInfoBean> CREATOR = new Creator<NewsInfoBean>() {
        @Override
        public NewsInfoBean createFromParcel(Parcel source) {
            return new NewsInfoBean(source);
        }

        @Override
        public NewsInfoBean[] newArray(int size) {
            return new NewsInfoBean[size];
        }
    };

    @Override
    public NewsInfoBean newObject() {
        return new NewsInfoBean();
    }

    /**
     * Sets only surprisInfo, to obj.toString(): for the object {"type":"1"} it stores the text
     * {"type":"1"}. The type, commodityId and dateTime fields stay as they were.
     */
    @Override
    public void parsFromJson(JSONObject obj) throws JSONException {
        //不进行任何转换，直接将json存储
        setSurprisInfo(obj.toString());
    }
}
