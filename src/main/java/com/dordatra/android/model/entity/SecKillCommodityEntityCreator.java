package com.dordatra.android.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds {@link SecKillCommodityEntity} from a Parcel through its Parcel constructor.
 */
class SecKillCommodityEntityCreator implements Parcelable.Creator<SecKillCommodityEntity> {

    @Override
    public SecKillCommodityEntity createFromParcel(Parcel in) {
        return new SecKillCommodityEntity(in);
    }

    @Override
    public SecKillCommodityEntity[] newArray(int size) {
        return new SecKillCommodityEntity[size];
    }
}
