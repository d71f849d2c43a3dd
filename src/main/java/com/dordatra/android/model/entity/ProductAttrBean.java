/*
 * Holds one product attribute as a name/value pair of strings and lets it travel between Android
 * components as a Parcelable. writeToParcel writes the name and then the value, and the Parcel
 * constructor reads them back in the same order. SolrCommodity rebuilds lists of these through
 * CREATOR.
 */
package com.dordatra.android.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 商品属性
 */
public class ProductAttrBean implements Parcelable {

    private String attributeName;
    private String attributeValue;

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public String getAttributeValue() {
        return attributeValue;
    }

    public void setAttributeValue(String attributeValue) {
        this.attributeValue = attributeValue;
    }

    public ProductAttrBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order matters: swapping these two writes without swapping the reads below would put the
        // value into attributeName.
        dest.writeString(this.attributeName);
        dest.writeString(this.attributeValue);
    }

    protected ProductAttrBean(Parcel in) {
        this.attributeName = in.readString();
        this.attributeValue = in.readString();
    }

    /**
     * SolrCommodity's Parcel constructor passes this field to createTypedArrayList, so renaming or
     * removing it breaks restoring that list.
     */
    public static final Parcelable.Creator<ProductAttrBean> CREATOR = new Parcelable.Creator<ProductAttrBean>() {
        @Override
        public ProductAttrBean createFromParcel(Parcel source) {
            return new ProductAttrBean(source);
        }

        @Override
        public ProductAttrBean[] newArray(int size) {
            return new ProductAttrBean[size];
        }
    };
}
