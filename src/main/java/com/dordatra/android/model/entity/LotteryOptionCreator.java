package com.dordatra.android.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds {@link LotteryOptionEntity} from a Parcel through its Parcel constructor.
 */
class LotteryOptionCreator implements Parcelable.Creator<LotteryOptionEntity> {

    @Override
    public LotteryOptionEntity createFromParcel(Parcel in) {
        return new LotteryOptionEntity(in);
    }

    @Override
    public LotteryOptionEntity[] newArray(int size) {
        return new LotteryOptionEntity[size];
    }
}
