package com.dordatra.android.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds {@link ReturnOrderBean} from a Parcel through its Parcel constructor.
 */
class ReturnOrderBeanCreator implements Parcelable.Creator<ReturnOrderBean> {

    @Override
    public ReturnOrderBean createFromParcel(Parcel in) {
        return new ReturnOrderBean(in);
    }

    @Override
    public ReturnOrderBean[] newArray(int size) {
        return new ReturnOrderBean[size];
    }
}
