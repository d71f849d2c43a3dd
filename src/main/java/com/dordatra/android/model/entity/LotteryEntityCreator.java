package com.dordatra.android.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds {@link LotteryEntity} from a Parcel through its Parcel constructor.
 */
class LotteryEntityCreator implements Parcelable.Creator<LotteryEntity> {

    @Override
    public LotteryEntity createFromParcel(Parcel in) {
        return new LotteryEntity(in);
    }

    @Override
    public LotteryEntity[] newArray(int size) {
        return new LotteryEntity[size];
    }
}
