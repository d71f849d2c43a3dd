/*
 * Describes one page element: an icon, a link type, a detail id and name, an H5 address and a
 * native page target. It only stores these values and passes them through a Parcel. NavTypeBean
 * carries lists of these elements and rebuilds them with this class's CREATOR.
 */
package com.dordatra.android.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 品牌信息/物业信息
 */

public class HomePageBean implements Parcelable {

    /*** 页面元素实体类 ***/

    private String icon;      // 图标
    private int linkType;     // 链接类型
    private int detailId;     // 详情ID
    private String h5Url;     // h5返回连接
    private String originalPage;      // 原生页面跳转
    private String detailName;      // 详情名称

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getLinkType() {
        return linkType;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public int getDetailId() {
        return detailId;
    }

    public void setDetailId(int detailId) {
        this.detailId = detailId;
    }

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public HomePageBean() {
    }

    public String getDetailName() {
        return detailName;
    }

    public void setDetailName(String detailName) {
        this.detailName = detailName;
    }

    public String getOriginalPage() {
        return originalPage;
    }

    public void setOriginalPage(String originalPage) {
        this.originalPage = originalPage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes String, int, int, String, String, String. The protected constructor reads them
        // back in the same order, and NavTypeBean depends on this pair through writeTypedList and
        // createTypedArrayList.
        dest.writeString(this.icon);
        dest.writeInt(this.linkType);
        dest.writeInt(this.detailId);
        dest.writeString(this.h5Url);
        dest.writeString(this.originalPage);
        dest.writeString(this.detailName);
    }

    /**
     * CREATOR calls this constructor. Int fields left unset before writing come back as 0, and
     * unset strings come back as null.
     */
    protected HomePageBean(Parcel in) {
        this.icon = in.readString();
        this.linkType = in.readInt();
        this.detailId = in.readInt();
        this.h5Url = in.readString();
        this.originalPage = in.readString();
        this.detailName = in.readString();
    }

    public static final Parcelable.Creator<HomePageBean> CREATOR = new Parcelable.Creator<HomePageBean>() {
        @Override
        public HomePageBean createFromParcel(Parcel source) {
            return new HomePageBean(source);
        }

        @Override
        public HomePageBean[] newArray(int size) {
            return new HomePageBean[size];
        }
    };
}
