package com.dordatra.android.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds {@link WinRecordBean} from a Parcel through its Parcel constructor.
 */
class WinRecordBeanCreator implements Parcelable.Creator<WinRecordBean> {

    @Override
    public WinRecordBean createFromParcel(Parcel in) {
        return new WinRecordBean(in);
    }

    @Override
    public WinRecordBean[] newArray(int size) {
        return new WinRecordBean[size];
    }
}
