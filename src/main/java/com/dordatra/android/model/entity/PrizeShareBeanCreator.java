package com.dordatra.android.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds {@link PrizeShareBean} from a Parcel through its Parcel constructor.
 */
class PrizeShareBeanCreator implements Parcelable.Creator<PrizeShareBean> {

    @Override
    public PrizeShareBean createFromParcel(Parcel in) {
        return new PrizeShareBean(in);
    }

    @Override
    public PrizeShareBean[] newArray(int size) {
        return new PrizeShareBean[size];
    }
}
