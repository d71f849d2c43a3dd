/*
 * Package-private, so only code in this package can offer it as the entity's Parcel creator.
 */
package com.dordatra.android.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds {@link UserSecretQuestionEntity} from a Parcel through its Parcel constructor.
 */
class UserSecretQuestionEntityCreator implements Parcelable.Creator<UserSecretQuestionEntity> {

    @Override
    public UserSecretQuestionEntity createFromParcel(Parcel in) {
        return new UserSecretQuestionEntity(in);
    }

    /**
     * Allocates an array of the given size with every slot null for Parcel code to fill.
     */
    @Override
    public UserSecretQuestionEntity[] newArray(int size) {
        return new UserSecretQuestionEntity[size];
    }
}
