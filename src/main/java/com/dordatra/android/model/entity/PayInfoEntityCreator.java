package com.dordatra.android.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds {@link PayInfoEntity} from a Parcel. It has no Parcel constructor, so the fields are read
 * here through its setters, in the order of its writeToParcel.
 */
class PayInfoEntityCreator implements Parcelable.Creator<PayInfoEntity> {

    @Override
    public PayInfoEntity createFromParcel(Parcel in) {
        PayInfoEntity entity = new PayInfoEntity();
        entity.setPayOrderNo(in.readString());
        entity.setPayMoney(in.readString());
        entity.setSupportPayType(in.readString());
        entity.setSellingPrice(in.readString());
        return entity;
    }

    @Override
    public PayInfoEntity[] newArray(int size) {
        return new PayInfoEntity[size];
    }
}
