package com.dordatra.android.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds {@link ExchangeCodeBean} from a Parcel through its Parcel constructor.
 */
class ExchangeCodeBeanCreator implements Parcelable.Creator<ExchangeCodeBean> {

    @Override
    public ExchangeCodeBean createFromParcel(Parcel in) {
        return new ExchangeCodeBean(in);
    }

    @Override
    public ExchangeCodeBean[] newArray(int size) {
        return new ExchangeCodeBean[size];
    }
}
