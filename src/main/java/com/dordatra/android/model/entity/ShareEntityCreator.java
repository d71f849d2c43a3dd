package com.dordatra.android.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds {@link ShareEntity} from a Parcel through its Parcel constructor.
 */
class ShareEntityCreator implements Parcelable.Creator<ShareEntity> {

    @Override
    public ShareEntity createFromParcel(Parcel in) {
        return new ShareEntity(in);
    }

    @Override
    public ShareEntity[] newArray(int size) {
        return new ShareEntity[size];
    }
}
