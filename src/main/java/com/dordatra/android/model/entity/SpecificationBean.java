/*
 * Holds one named specification with its option strings and the index of the chosen option. It
 * passes between components as a Parcelable in the order name, options, index.
 */
package com.dordatra.android.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SpecificationBean implements Parcelable {
    private String specificationName;

    private String[] specificationOptions;

    /**
     * -1 means no option is chosen, and both a new instance and the no-arg constructor start
     * there; setCheckedPosition stores any int as given.
     */
    private int checkedPosition = -1;

    public SpecificationBean() {
    }

    protected SpecificationBean(Parcel in) {
        this.specificationName = in.readString();
        // createStringArray pairs with writeStringArray and yields null when a null array was
        // written, so a null options array stays null after the round trip.
        this.specificationOptions = in.createStringArray();
        this.checkedPosition = in.readInt();
    }

    public String getSpecificationName() {
        return specificationName;
    }

    public void setSpecificationName(String specificationName) {
        this.specificationName = specificationName;
    }

    /**
     * Returns the held array itself, so changes to its elements are seen by this bean.
     */
    public String[] getSpecificationOptions() {
        return specificationOptions;
    }

    public void setSpecificationOptions(String[] specificationOptions) {
        this.specificationOptions = specificationOptions;
    }

    public int getCheckedPosition() {
        return checkedPosition;
    }

    public void setCheckedPosition(int checkedPosition) {
        this.checkedPosition = checkedPosition;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes name, options, then index, matching the reads in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.specificationName);
        dest.writeStringArray(this.specificationOptions);
        dest.writeInt(this.checkedPosition);
    }

    /**
     * Static field the framework looks up by name to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<SpecificationBean> CREATOR = new Creator<SpecificationBean>() {
        @Override
        public SpecificationBean createFromParcel(Parcel source) {
            return new SpecificationBean(source);
        }

        @Override
        public SpecificationBean[] newArray(int size) {
            return new SpecificationBean[size];
        }
    };

}
