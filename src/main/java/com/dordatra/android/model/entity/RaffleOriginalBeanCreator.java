package com.dordatra.android.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds {@link RaffleOriginalBean} from a Parcel through its Parcel constructor.
 */
class RaffleOriginalBeanCreator implements Parcelable.Creator<RaffleOriginalBean> {

    @Override
    public RaffleOriginalBean createFromParcel(Parcel in) {
        return new RaffleOriginalBean(in);
    }

    @Override
    public RaffleOriginalBean[] newArray(int size) {
        return new RaffleOriginalBean[size];
    }
}
