/*
 * Represents one tab: its id, name, page location and name, a stencilNo template number and the
 * list of HomePageBean elements shown on it. writeToParcel writes the five strings and then the
 * element list. The protected constructor reads them back in that order and rebuilds each element
 * through HomePageBean.CREATOR. toString prints every field.
 */
package com.dordatra.android.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Tab页签对象
 */

public class NavTypeBean implements Parcelable {

    private String acId;            // 页面ID
    private String acName;          // 分类名称
    private String pageLocation;    // 页面位置
    private String pageName;        // 页面名称
    private String stencilNo;       // 组件模板编号
    /**
     * The setter keeps the caller's list reference, so changes made to that list after the call
     * show up here too.
     */
    private List<HomePageBean> elementList; // 分类页面

    public String getAcId() {
        return acId;
    }

    public void setAcId(String acId) {
        this.acId = acId;
    }

    public String getAcName() {
        return acName;
    }

    public void setAcName(String acName) {
        this.acName = acName;
    }

    public String getPageLocation() {
        return pageLocation;
    }

    public void setPageLocation(String pageLocation) {
        this.pageLocation = pageLocation;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getStencilNo() {
        return stencilNo;
    }

    public void setStencilNo(String stencilNo) {
        this.stencilNo = stencilNo;
    }

    public List<HomePageBean> getElementList() {
        return elementList;
    }

    public void setElementList(List<HomePageBean> elementList) {
        this.elementList = elementList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.acId);
        dest.writeString(this.acName);
        dest.writeString(this.pageLocation);
        dest.writeString(this.pageName);
        dest.writeString(this.stencilNo);
        // The list is written last because createTypedArrayList in the constructor expects it
        // after the five strings; a null list is read back as null.
        dest.writeTypedList(this.elementList);
    }

    public NavTypeBean() {
    }

    protected NavTypeBean(Parcel in) {
        this.acId = in.readString();
        this.acName = in.readString();
        this.pageLocation = in.readString();
        this.pageName = in.readString();
        this.stencilNo = in.readString();
        this.elementList = in.createTypedArrayList(HomePageBean.CREATOR);
    }

    public static final Parcelable.Creator<NavTypeBean> CREATOR = new Parcelable.Creator<NavTypeBean>() {
        @Override
        public NavTypeBean createFromParcel(Parcel source) {
            return new NavTypeBean(source);
        }

        @Override
        public NavTypeBean[] newArray(int size) {
            return new NavTypeBean[size];
        }
    };

    /**
     * The elementList part uses List.toString, which calls each HomePageBean's toString.
     * HomePageBean does not override it, so elements print in Object's default class-and-hash
     * form.
     */
    @Override
    public String toString() {
        return "NavTypeBean{" +
                "acId='" + acId + '\'' +
                ", acName='" + acName + '\'' +
                ", pageLocation='" + pageLocation + '\'' +
                ", pageName='" + pageName + '\'' +
                ", stencilNo='" + stencilNo + '\'' +
                ", elementList=" + elementList +
                '}';
    }
}
