package com.dordatra.android.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds {@link LotteryCodeInfoBean} from a Parcel through its Parcel constructor.
 */
class LotteryCodeInfoCreator implements Parcelable.Creator<LotteryCodeInfoBean> {

    @Override
    public LotteryCodeInfoBean createFromParcel(Parcel in) {
        return new LotteryCodeInfoBean(in);
    }

    @Override
    public LotteryCodeInfoBean[] newArray(int size) {
        return new LotteryCodeInfoBean[size];
    }
}
