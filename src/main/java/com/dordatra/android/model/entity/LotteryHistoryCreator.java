package com.dordatra.android.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds {@link LotteryHistoryBean} from a Parcel through its Parcel constructor.
 */
class LotteryHistoryCreator implements Parcelable.Creator<LotteryHistoryBean> {

    @Override
    public LotteryHistoryBean createFromParcel(Parcel in) {
        return new LotteryHistoryBean(in);
    }

    @Override
    public LotteryHistoryBean[] newArray(int size) {
        return new LotteryHistoryBean[size];
    }
}
