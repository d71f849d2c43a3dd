package com.dordatra.android.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds {@link ActivitiesEntity} from a Parcel. It has no Parcel constructor, so the fields are read
 * here through its setters, in the order of its writeToParcel.
 */
class ActivitiesEntityCreator implements Parcelable.Creator<ActivitiesEntity> {

    @Override
    public ActivitiesEntity createFromParcel(Parcel in) {
        ActivitiesEntity entity = new ActivitiesEntity();
        entity.setMTime(in.readString());
        entity.setActivityIntro(in.readString());
        entity.setActivityName(in.readString());
        entity.setActivityType(in.readString());
        entity.setActivityUrl(in.readString());
        entity.setCityId(in.readString());
        entity.setCityName(in.readString());
        entity.setCoverPic(in.readString());
        entity.setCTime(in.readString());
        entity.setEndTime(in.readString());
        entity.setId(in.readString());
        entity.setReleaseTime(in.readString());
        entity.setState(in.readString());
        entity.setVersion(in.readString());
        entity.setViewAmount(in.readString());
        entity.setShareWhether(in.readString());
        return entity;
    }

    @Override
    public ActivitiesEntity[] newArray(int size) {
        return new ActivitiesEntity[size];
    }
}
