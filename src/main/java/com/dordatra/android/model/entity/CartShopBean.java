/*
 * Groups the cart lines of one shop: the shop id, icon and name, a checked flag, postage, a
 * hasCode flag and the list of ProductSkuBean items. writeToParcel and the protected Parcel
 * constructor are a matched pair that CREATOR uses to rebuild the object, so both must write and
 * read the same fields in the same order.
 */
package com.dordatra.android.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * @desc 购物车商铺汇总信息
 */
public class CartShopBean implements Parcelable {
    private int shopId;
    private String shopIcon;
    private String ShopName;
    private boolean checked;
    private double postage;
    private boolean hasCode;
    /**
     * The setter stores the caller's list reference itself, so later changes made through either
     * reference are shared.
     */
    private List<ProductSkuBean> productSkuBeans;

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public String getShopIcon() {
        return shopIcon;
    }

    public void setShopIcon(String shopIcon) {
        this.shopIcon = shopIcon;
    }

    public String getShopName() {
        return ShopName;
    }

    public void setShopName(String shopName) {
        ShopName = shopName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public double getPostage() {
        return postage;
    }

    public void setPostage(double postage) {
        this.postage = postage;
    }

    public boolean isHasCode() {
        return hasCode;
    }

    public void setHasCode(boolean hasCode) {
        this.hasCode = hasCode;
    }

    public List<ProductSkuBean> getProductSkuBeans() {
        return productSkuBeans;
    }

    public void setProductSkuBeans(List<ProductSkuBean> productSkuBeans) {
        this.productSkuBeans = productSkuBeans;
    }

    public CartShopBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.shopId);
        dest.writeString(this.shopIcon);
        dest.writeString(this.ShopName);
        // Booleans go into the Parcel as one byte, 1 for true and 0 for false; the constructor
        // turns any non-zero byte back into true.
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
        dest.writeDouble(this.postage);
        dest.writeByte(this.hasCode ? (byte) 1 : (byte) 0);
        // writeTypedList writes a count and then each element; the constructor rebuilds the list
        // with createTypedArrayList and ProductSkuBean.CREATOR, so what ProductSkuBean writes must
        // match what its creator reads, and a null list comes back as null.
        dest.writeTypedList(this.productSkuBeans);
    }

    /**
     * Reads in the order writeToParcel wrote: int, String, String, byte, double, byte, list;
     * swapping any two would misread every later field.
     */
    protected CartShopBean(Parcel in) {
        this.shopId = in.readInt();
        this.shopIcon = in.readString();
        this.ShopName = in.readString();
        this.checked = in.readByte() != 0;
        this.postage = in.readDouble();
        this.hasCode = in.readByte() != 0;
        this.productSkuBeans = in.createTypedArrayList(ProductSkuBean.CREATOR);
    }

    public static final Creator<CartShopBean> CREATOR = new Creator<CartShopBean>() {
        @Override
        public CartShopBean createFromParcel(Parcel source) {
            return new CartShopBean(source);
        }

        @Override
        public CartShopBean[] newArray(int size) {
            return new CartShopBean[size];
        }
    };
}
