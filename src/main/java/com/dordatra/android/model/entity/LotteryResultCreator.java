package com.dordatra.android.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds {@link LotteryResultEntity} from a Parcel through its Parcel constructor.
 */
class LotteryResultCreator implements Parcelable.Creator<LotteryResultEntity> {

    @Override
    public LotteryResultEntity createFromParcel(Parcel in) {
        return new LotteryResultEntity(in);
    }

    @Override
    public LotteryResultEntity[] newArray(int size) {
        return new LotteryResultEntity[size];
    }
}
