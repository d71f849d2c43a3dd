package com.dordatra.android.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds {@link GroupLotteryInfoBean} from a Parcel through its Parcel constructor.
 */
class GroupLotteryInfoCreator implements Parcelable.Creator<GroupLotteryInfoBean> {

    @Override
    public GroupLotteryInfoBean createFromParcel(Parcel in) {
        return new GroupLotteryInfoBean(in);
    }

    @Override
    public GroupLotteryInfoBean[] newArray(int size) {
        return new GroupLotteryInfoBean[size];
    }
}
