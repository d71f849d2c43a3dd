/*
 * Carries the full detail of one product (identity, text, shop, prices, stock and sale state,
 * image arrays, share data and four lists of nested beans) and moves it between Android components
 * as a Parcelable. writeToParcel flattens every field in declaration order, and the protected
 * Parcel constructor, reached through CREATOR, reads them back in exactly that order. Nested lists
 * go through writeTypedList and are rebuilt with each element type's own CREATOR, so every element
 * type must itself be Parcelable. Getters and setters only store and return fields, without checks
 * or copies.
 */
package com.dordatra.android.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 商品详情
 */
public class SolrCommodity implements Parcelable {

    private int productId;
    private String productName;
    private String productIcon;
    private String productDescribe;
    private String sellPoint;
    /**
     * The code value is kept as an int and never tested here, so unknown codes pass through
     * unchanged.
     */
    private int productType;//商品类型，2 为兑换商品
    private int categoryId;
    private int shopId;
    private String shopName;
    private String shopLogo;
    /**
     * writeDouble and readDouble keep all 64 bits, so prices survive parcelling exactly. Values
     * such as 0.1 are still binary approximations, though, and sums may need rounding before
     * display.
     */
    private double sellPrice;
    private double marketPrice;
    /**
     * returnKb and kbPrice are separate doubles; this class derives neither from sellPrice nor
     * from each other.
     */
    private double returnKb;
    private double kbPrice;
    /**
     * Nothing here rejects values outside the noted three, and an instance that was never set
     * reports 0.
     */
    private int sellState;//1 上架，2 下架，3 售罄
    /**
     * stock and limitedCount are independent ints with no relation enforced here. For example, a
     * limitedCount of 5 with a stock of 2 is stored and parcelled as given.
     */
    private int stock;
    private int limitedCount;
    /**
     * hasCode and hasEnoughKbs are int flags, parcelled with writeInt like the counts rather than
     * as booleans.
     */
    private int hasCode;
    private int hasEnoughKbs;
    private int whetherCollected;//1 已收藏
    /**
     * Arrays are held by reference: the setter keeps the caller's array and the getter hands it
     * out, so edits made through either are seen by this object.
     */
    private String[] icons;
    private String[] detailPics;
    private String shareTitle;
    private String shareContent;
    private String shareIcon;
    private String shareUrl;
    /**
     * Each of these four lists is written and read through its element type's Parcelable support.
     * The element's CREATOR is what createTypedArrayList needs in the Parcel constructor.
     */
    private List<ProductAttrBean> attributeBeans;
    private List<ServiceTagBean> serviceTags;
    private List<SkuBean> skuBeans;
    private List<SpecificationBean> specificationBeans;

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductIcon() {
        return productIcon;
    }

    public void setProductIcon(String productIcon) {
        this.productIcon = productIcon;
    }

    public String getProductDescribe() {
        return productDescribe;
    }

    public void setProductDescribe(String productDescribe) {
        this.productDescribe = productDescribe;
    }

    public String getSellPoint() {
        return sellPoint;
    }

    public void setSellPoint(String sellPoint) {
        this.sellPoint = sellPoint;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopLogo() {
        return shopLogo;
    }

    public void setShopLogo(String shopLogo) {
        this.shopLogo = shopLogo;
    }

    public double getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(double sellPrice) {
        this.sellPrice = sellPrice;
    }

    public double getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(double marketPrice) {
        this.marketPrice = marketPrice;
    }

    public double getReturnKb() {
        return returnKb;
    }

    public void setReturnKb(double returnKb) {
        this.returnKb = returnKb;
    }

    public double getKbPrice() {
        return kbPrice;
    }

    public void setKbPrice(double kbPrice) {
        this.kbPrice = kbPrice;
    }

    public int getSellState() {
        return sellState;
    }

    public void setSellState(int sellState) {
        this.sellState = sellState;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public int getLimitedCount() {
        return limitedCount;
    }

    public void setLimitedCount(int limitedCount) {
        this.limitedCount = limitedCount;
    }

    public int getHasCode() {
        return hasCode;
    }

    public void setHasCode(int hasCode) {
        this.hasCode = hasCode;
    }

    public int getHasEnoughKbs() {
        return hasEnoughKbs;
    }

    public void setHasEnoughKbs(int hasEnoughKbs) {
        this.hasEnoughKbs = hasEnoughKbs;
    }

    public int getWhetherCollected() {
        return whetherCollected;
    }

    public void setWhetherCollected(int whetherCollected) {
        this.whetherCollected = whetherCollected;
    }

    public String[] getIcons() {
        return icons;
    }

    public void setIcons(String[] icons) {
        this.icons = icons;
    }

    public String[] getDetailPics() {
        return detailPics;
    }

    public void setDetailPics(String[] detailPics) {
        this.detailPics = detailPics;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareIcon() {
        return shareIcon;
    }

    public void setShareIcon(String shareIcon) {
        this.shareIcon = shareIcon;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public List<ProductAttrBean> getAttributeBeans() {
        return attributeBeans;
    }

    public void setAttributeBeans(List<ProductAttrBean> attributeBeans) {
        this.attributeBeans = attributeBeans;
    }

    public List<ServiceTagBean> getServiceTags() {
        return serviceTags;
    }

    public void setServiceTags(List<ServiceTagBean> serviceTags) {
        this.serviceTags = serviceTags;
    }

    public List<SkuBean> getSkuBeans() {
        return skuBeans;
    }

    public void setSkuBeans(List<SkuBean> skuBeans) {
        this.skuBeans = skuBeans;
    }

    public List<SpecificationBean> getSpecificationBeans() {
        return specificationBeans;
    }

    public void setSpecificationBeans(List<SpecificationBean> specificationBeans) {
        this.specificationBeans = specificationBeans;
    }

    public SolrCommodity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write order is the parcel format. Ints, strings and doubles are positional, so the
     * sequence must match the reads in the Parcel constructor exactly. Moving
     * writeDouble(sellPrice) above writeInt(shopId) on one side only would misalign every value
     * read after that point.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.productId);
        dest.writeString(this.productName);
        dest.writeString(this.productIcon);
        dest.writeString(this.productDescribe);
        dest.writeString(this.sellPoint);
        dest.writeInt(this.productType);
        dest.writeInt(this.categoryId);
        dest.writeInt(this.shopId);
        dest.writeString(this.shopName);
        dest.writeString(this.shopLogo);
        dest.writeDouble(this.sellPrice);
        dest.writeDouble(this.marketPrice);
        dest.writeDouble(this.returnKb);
        dest.writeDouble(this.kbPrice);
        dest.writeInt(this.sellState);
        dest.writeInt(this.stock);
        dest.writeInt(this.limitedCount);
        dest.writeInt(this.hasCode);
        dest.writeInt(this.hasEnoughKbs);
        dest.writeInt(this.whetherCollected);
        // writeStringArray records the length first, or -1 for a null array. That lets
        // createStringArray restore a null array as null rather than as an empty one.
        dest.writeStringArray(this.icons);
        dest.writeStringArray(this.detailPics);
        dest.writeString(this.shareTitle);
        dest.writeString(this.shareContent);
        dest.writeString(this.shareIcon);
        dest.writeString(this.shareUrl);
        // writeTypedList writes a count followed by each element's own writeToParcel output. A
        // null list is written as -1 and comes back null from createTypedArrayList.
        dest.writeTypedList(this.attributeBeans);
        dest.writeTypedList(this.serviceTags);
        dest.writeTypedList(this.skuBeans);
        dest.writeTypedList(this.specificationBeans);
    }

    /**
     * Mirrors writeToParcel read for read. It is protected, so outside code builds instances with
     * the public constructor or through CREATOR.
     */
    protected SolrCommodity(Parcel in) {
        this.productId = in.readInt();
        this.productName = in.readString();
        this.productIcon = in.readString();
        this.productDescribe = in.readString();
        this.sellPoint = in.readString();
        this.productType = in.readInt();
        this.categoryId = in.readInt();
        this.shopId = in.readInt();
        this.shopName = in.readString();
        this.shopLogo = in.readString();
        this.sellPrice = in.readDouble();
        this.marketPrice = in.readDouble();
        this.returnKb = in.readDouble();
        this.kbPrice = in.readDouble();
        this.sellState = in.readInt();
        this.stock = in.readInt();
        this.limitedCount = in.readInt();
        this.hasCode = in.readInt();
        this.hasEnoughKbs = in.readInt();
        this.whetherCollected = in.readInt();
        // createStringArray allocates a new array from the parcel data, so the restored object
        // does not share its arrays with the object that was written.
        this.icons = in.createStringArray();
        this.detailPics = in.createStringArray();
        this.shareTitle = in.readString();
        this.shareContent = in.readString();
        this.shareIcon = in.readString();
        this.shareUrl = in.readString();
        // Each list is rebuilt as a new ArrayList by calling the element CREATOR once per stored
        // element. A parcel holding 3 attributes runs ProductAttrBean.CREATOR.createFromParcel 3
        // times.
        this.attributeBeans = in.createTypedArrayList(ProductAttrBean.CREATOR);
        this.serviceTags = in.createTypedArrayList(ServiceTagBean.CREATOR);
        this.skuBeans = in.createTypedArrayList(SkuBean.CREATOR);
        this.specificationBeans = in.createTypedArrayList(SpecificationBean.CREATOR);
    }

    /**
     * Android finds this field by its exact name when it reads a SolrCommodity back from a Parcel,
     * for example an Intent extra.
     */
    public static final Parcelable.Creator<SolrCommodity> CREATOR = new Parcelable.Creator<SolrCommodity>() {
        @Override
        public SolrCommodity createFromParcel(Parcel source) {
            return new SolrCommodity(source);
        }

        @Override
        public SolrCommodity[] newArray(int size) {
            return new SolrCommodity[size];
        }
    };
}
