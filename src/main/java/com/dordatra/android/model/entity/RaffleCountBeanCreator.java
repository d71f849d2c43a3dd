package com.dordatra.android.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds {@link RaffleCountBean} from a Parcel through its Parcel constructor.
 */
class RaffleCountBeanCreator implements Parcelable.Creator<RaffleCountBean> {

    @Override
    public RaffleCountBean createFromParcel(Parcel in) {
        return new RaffleCountBean(in);
    }

    @Override
    public RaffleCountBean[] newArray(int size) {
        return new RaffleCountBean[size];
    }
}
