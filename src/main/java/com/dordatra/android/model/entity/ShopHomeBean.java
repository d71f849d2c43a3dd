/*
 * Carries a shop's home-page data: identity and branding fields, a collected flag, a list of
 * ShopAdvertBean entries, and the title, content and url used when the shop is shared. It is a
 * plain holder whose getters and setters read and assign fields directly, with no validation. It
 * does not implement Parcelable, so it cannot be put into an Intent or Bundle as-is.
 */
package com.dordatra.android.model.entity;

import java.util.List;

/**
 * 店铺主页信息
 */
public class ShopHomeBean {

    private int shopId;
    private String shopName;
    private String shopLogo;
    /**
     * shopType and groupId are plain ints with no meaning fixed here; an unset instance reports 0
     * for both.
     */
    private int shopType;
    private int groupId;
    private String bgIcon;
    /**
     * Kept as an int code rather than a boolean. Nothing in this class checks the value, so any
     * number passes through, and the default is 0 until it is set.
     */
    private int hasCollected;//1 已收藏
    /**
     * Null until assigned. The setter keeps the caller's list by reference, so later changes to
     * that list are visible through this bean.
     */
    private List<ShopAdvertBean> advertBeans;
    /**
     * The three share fields are independent strings; none is built from shopName or shopLogo
     * here.
     */
    private String shareTitle;
    private String shareContent;
    private String shareUrl;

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

    public int getShopType() {
        return shopType;
    }

    public void setShopType(int shopType) {
        this.shopType = shopType;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getBgIcon() {
        return bgIcon;
    }

    public void setBgIcon(String bgIcon) {
        this.bgIcon = bgIcon;
    }

    public int getHasCollected() {
        return hasCollected;
    }

    public void setHasCollected(int hasCollected) {
        this.hasCollected = hasCollected;
    }

    public List<ShopAdvertBean> getAdvertBeans() {
        return advertBeans;
    }

    public void setAdvertBeans(List<ShopAdvertBean> advertBeans) {
        this.advertBeans = advertBeans;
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

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
