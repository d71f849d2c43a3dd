package com.dordatra.android.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds {@link MerchantEntity} from a Parcel through its Parcel constructor.
 */
class MerchantCreator implements Parcelable.Creator<MerchantEntity> {

    @Override
    public MerchantEntity createFromParcel(Parcel in) {
        return new MerchantEntity(in);
    }

    @Override
    public MerchantEntity[] newArray(int size) {
        return new MerchantEntity[size];
    }
}
