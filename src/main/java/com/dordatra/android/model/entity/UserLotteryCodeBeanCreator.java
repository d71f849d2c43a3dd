package com.dordatra.android.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds {@link UserLotteryCodeBean} from a Parcel through its Parcel constructor.
 */
class UserLotteryCodeBeanCreator implements Parcelable.Creator<UserLotteryCodeBean> {

    @Override
    public UserLotteryCodeBean createFromParcel(Parcel in) {
        return new UserLotteryCodeBean(in);
    }

    @Override
    public UserLotteryCodeBean[] newArray(int size) {
        return new UserLotteryCodeBean[size];
    }
}
