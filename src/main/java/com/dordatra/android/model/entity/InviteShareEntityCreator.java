package com.dordatra.android.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds {@link InviteShareEntity} from a Parcel through its Parcel constructor.
 */
class InviteShareEntityCreator implements Parcelable.Creator<InviteShareEntity> {

    @Override
    public InviteShareEntity createFromParcel(Parcel in) {
        return new InviteShareEntity(in);
    }

    @Override
    public InviteShareEntity[] newArray(int size) {
        return new InviteShareEntity[size];
    }
}
