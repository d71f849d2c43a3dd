/*
 * Holds one advertisement's link data as plain strings: an icon, an H5 address, a link type, a
 * source name, one group of fields with the android_ prefix and another with the ios_ prefix.
 * Values only pass in and out through the getters and setters, and nothing here checks, parses or
 * converts them, so every field stays null until it is set. Unlike the Parcelable beans in this
 * package, it has no Parcel support and cannot be put into a Parcel as a Parcelable.
 */
package com.dordatra.android.model.entity;

/**
 * @desc 广告详细信息
 */
public class ADResultBean {
    private String android_pageOrId;
    private String android_type;
    private String h5Url;
    private String icon;
    private String ios_pageClassName;
    private String ios_pageParam;
    /**
     * ios_segmentIndex and ios_tabItemIndex are stored as String, not int, so a caller that needs
     * a number must parse the text itself and handle null or non-numeric values.
     */
    private String ios_segmentIndex;
    private String ios_storyboardName;
    private String ios_tabItemIndex;
    /**
     * linkType is a String here, while HomePageBean stores its linkType as an int, so values from
     * the two beans cannot be compared without conversion.
     */
    private String linkType;
    private String sourceName;

    public String getAndroid_pageOrId() {
        return android_pageOrId;
    }

    public void setAndroid_pageOrId(String android_pageOrId) {
        this.android_pageOrId = android_pageOrId;
    }

    public String getAndroid_type() {
        return android_type;
    }

    public void setAndroid_type(String android_type) {
        this.android_type = android_type;
    }

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIos_pageClassName() {
        return ios_pageClassName;
    }

    public void setIos_pageClassName(String ios_pageClassName) {
        this.ios_pageClassName = ios_pageClassName;
    }

    public String getIos_pageParam() {
        return ios_pageParam;
    }

    public void setIos_pageParam(String ios_pageParam) {
        this.ios_pageParam = ios_pageParam;
    }

    public String getIos_segmentIndex() {
        return ios_segmentIndex;
    }

    public void setIos_segmentIndex(String ios_segmentIndex) {
        this.ios_segmentIndex = ios_segmentIndex;
    }

    public String getIos_storyboardName() {
        return ios_storyboardName;
    }

    public void setIos_storyboardName(String ios_storyboardName) {
        this.ios_storyboardName = ios_storyboardName;
    }

    public String getIos_tabItemIndex() {
        return ios_tabItemIndex;
    }

    public void setIos_tabItemIndex(String ios_tabItemIndex) {
        this.ios_tabItemIndex = ios_tabItemIndex;
    }

    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }
}
