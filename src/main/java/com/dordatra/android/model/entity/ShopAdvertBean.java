/*
 * Holds one advert entry with an icon, an integer link type and three possible targets: a product
 * id, a product group id with its name, and an activity URL. The entry passes between components
 * as a Parcelable. writeToParcel and the protected Parcel constructor handle the six fields in one
 * fixed order, and CREATOR exposes that constructor to the framework.
 */
package com.dordatra.android.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ShopAdvertBean implements Parcelable {
    /**
     *
     "activityUrl"     链接
     "productId"       商品id
     "groupName"       组名
     "productGroupId"  组id
     */
    private String advertIcon;
    /**
     * No range or constants are enforced here; any int is stored and parcelled as given.
     */
    private int linkType;
    private int productId;
    private int productGroupId;
    private String activityUrl;
    private String groupName;

    public String getAdvertIcon() {
        return advertIcon;
    }

    public void setAdvertIcon(String advertIcon) {
        this.advertIcon = advertIcon;
    }

    public int getLinkType() {
        return linkType;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getProductGroupId() {
        return productGroupId;
    }

    public void setProductGroupId(int productGroupId) {
        this.productGroupId = productGroupId;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    public void setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order is icon, linkType, productId, productGroupId, activityUrl, groupName; the Parcel
     * constructor reads the same sequence, so both must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.advertIcon);
        dest.writeInt(this.linkType);
        dest.writeInt(this.productId);
        dest.writeInt(this.productGroupId);
        dest.writeString(this.activityUrl);
        dest.writeString(this.groupName);
    }

    /**
     * Leaves ints at 0 and strings at null until set.
     */
    public ShopAdvertBean() {
    }

    /**
     * Mirrors writeToParcel read for read; reached through CREATOR.
     */
    protected ShopAdvertBean(Parcel in) {
        this.advertIcon = in.readString();
        this.linkType = in.readInt();
        this.productId = in.readInt();
        this.productGroupId = in.readInt();
        this.activityUrl = in.readString();
        this.groupName = in.readString();
    }

    /**
     * Static field the framework looks up by name to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<ShopAdvertBean> CREATOR = new Parcelable.Creator<ShopAdvertBean>() {
        @Override
        public ShopAdvertBean createFromParcel(Parcel source) {
            return new ShopAdvertBean(source);
        }

        @Override
        public ShopAdvertBean[] newArray(int size) {
            return new ShopAdvertBean[size];
        }
    };
}
