package com.dordatra.android.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds {@link UserAccountBean} from a Parcel. It has no Parcel constructor, so the fields are read
 * here through its setters, in the order of its writeToParcel.
 */
class UserAccountBeanCreator implements Parcelable.Creator<UserAccountBean> {

    @Override
    public UserAccountBean createFromParcel(Parcel in) {
        UserAccountBean entity = new UserAccountBean();
        entity.setId(in.readString());
        entity.setMoney(in.readString());
        entity.setType(in.readString());
        entity.setOrderType(in.readString());
        entity.setOrderNo(in.readString());
        entity.setOrderState(in.readString());
        entity.setCTime(in.readString());
        entity.setDetailName(in.readString());
        entity.setBaseAmount(in.readString());
        entity.setPercent(in.readString());
        entity.setSzType(in.readString());
        entity.setRemark(in.readString());
        entity.setConsumeName(in.readString());
        return entity;
    }

    @Override
    public UserAccountBean[] newArray(int size) {
        return new UserAccountBean[size];
    }
}
