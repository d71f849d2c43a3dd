/*
 * Parcelable creator for ExchangeCommodityEntity. That constructor must read the fields in the
 * order the entity writes them.
 */
package com.dordatra.android.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds {@link ExchangeCommodityEntity} from a Parcel through its Parcel constructor.
 */
class ExchangeCommodityEntityCreator implements Parcelable.Creator<ExchangeCommodityEntity> {

    @Override
    public ExchangeCommodityEntity createFromParcel(Parcel in) {
        return new ExchangeCommodityEntity(in);
    }

    @Override
    public ExchangeCommodityEntity[] newArray(int size) {
        // The array holds nulls until the Parcel code fills it.
        return new ExchangeCommodityEntity[size];
    }
}
