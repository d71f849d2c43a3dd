package com.dordatra.android.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds {@link ActivityRaffleBean} from a Parcel through its Parcel constructor.
 */
class ActivityRaffleBeanCreator implements Parcelable.Creator<ActivityRaffleBean> {

    @Override
    public ActivityRaffleBean createFromParcel(Parcel in) {
        return new ActivityRaffleBean(in);
    }

    @Override
    public ActivityRaffleBean[] newArray(int size) {
        return new ActivityRaffleBean[size];
    }
}
