/*
 * Rebuilds an OnlineOrderBean from a Parcel by creating an empty bean and assigning thirty string
 * fields, one per setter call. Each readString takes the next value in the parcel, so this
 * sequence is a contract with whatever wrote the parcel. A field added, removed or moved on the
 * writing side must be matched here at the same position, or every later field shifts into the
 * wrong setter.
 */
package com.dordatra.android.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds {@link OnlineOrderBean} from a Parcel. It has no Parcel constructor, so the fields are read
 * here through its setters, in the order of its writeToParcel.
 */
class OnlineOrderBeanCreator implements Parcelable.Creator<OnlineOrderBean> {

    @Override
    public OnlineOrderBean createFromParcel(Parcel in) {
        OnlineOrderBean entity = new OnlineOrderBean();
        // Every value comes back as a String, including counts, prices and times; a null written
        // with writeString is read back as null.
        entity.setId(in.readString());
        entity.setType(in.readString());
        entity.setOrderState(in.readString());
        entity.setOrderNo(in.readString());
        entity.setRewardType(in.readString());
        entity.setLotteryNo(in.readString());
        entity.setAwardCount(in.readString());
        entity.setLogisticsCode(in.readString());
        entity.setReceiverName(in.readString());
        entity.setPhoneNum(in.readString());
        entity.setReceiveAddress(in.readString());
        entity.setProductLogo(in.readString());
        entity.setProductName(in.readString());
        entity.setProductPrice(in.readString());
        entity.setProductCount(in.readString());
        entity.setPaymentType(in.readString());
        entity.setExpressName(in.readString());
        entity.setHasInvoice(in.readString());
        entity.setInvoiceType(in.readString());
        entity.setInvoiceTitle(in.readString());
        entity.setCreateTime(in.readString());
        entity.setDeliveryTime(in.readString());
        entity.setExpressUrl(in.readString());
        entity.setCommodityTags(in.readString());
        entity.setModifyTime(in.readString());
        entity.setShareUrl(in.readString());
        entity.setShareTitle(in.readString());
        entity.setShareContent(in.readString());
        entity.setRemark(in.readString());
        entity.setExtraInfo(in.readString());
        // The bean is returned without checks, so missing or empty fields surface only where
        // callers read them.
        return entity;
    }

    @Override
    public OnlineOrderBean[] newArray(int size) {
        // Only allocates the array; its slots stay null until the framework fills them.
        return new OnlineOrderBean[size];
    }
}
