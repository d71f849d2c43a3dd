package com.dordatra.android.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds {@link CountyEntity} from a Parcel. It has no Parcel constructor, so the fields are read
 * here through its setters, in the order of its writeToParcel.
 */
class CountyEntityCreator implements Parcelable.Creator<CountyEntity> {

    @Override
    @SuppressWarnings("unchecked")
    public CountyEntity createFromParcel(Parcel in) {
        CountyEntity entity = new CountyEntity();
        entity.setCityCode(in.readString());
        entity.setCityName(in.readString());
        entity.setDistricts(in.readArrayList(CountyEntity.class.getClassLoader()));
        return entity;
    }

    @Override
    public CountyEntity[] newArray(int size) {
        return new CountyEntity[size];
    }
}
