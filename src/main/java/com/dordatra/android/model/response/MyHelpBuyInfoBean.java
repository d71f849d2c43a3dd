/*
 * Holds one help-buy record in a single flat bean: the product and its two prices, progress counts
 * and states, timing figures, the text used to share it, and the friends who joined. Nothing here
 * computes or checks anything; each getter returns its field as last set. Numeric fields read 0
 * and the String and list fields read null until set.
 */
package com.dordatra.android.model.response;

import java.util.List;

/**
 * 我的互助详情
 */
public class MyHelpBuyInfoBean {

    private int helpId;
    private int helpProductId;
    private String productName;
    private String productIcon;
    /**
     * The count of people still missing, as given; it is not derived from helpSuccessCount or
     * friendsList.
     */
    private int shortOfPeople;
    /**
     * Both prices are doubles, so values such as 0.1 are stored only approximately; round or
     * format them before display or comparison.
     */
    private double helpPrice;
    private double sellPrice;
    private int helpSuccessCount;
    /**
     * helpState and sellState are int codes whose meanings are not defined here.
     */
    private int helpState;
    /**
     * A snapshot of the remaining time that never counts down by itself; a countdown has to
     * subtract the time elapsed since the value was set.
     */
    private long remainingMilliseconds;
    /**
     * A long with no unit stated here.
     */
    private long createTime;
    private int sellState;
    /**
     * 0 when never set, so 0 cannot be told apart from an order id of zero.
     */
    private int orderId;
    private String shareTitle;
    private String shareContent;
    private String shareUrl;
    private String shareIcon;
    /**
     * Null until set, not an empty list.
     */
    private List<HelpFriendsBean> friendsList;

    public int getHelpId() {
        return helpId;
    }

    public void setHelpId(int helpId) {
        this.helpId = helpId;
    }

    public int getHelpProductId() {
        return helpProductId;
    }

    public void setHelpProductId(int helpProductId) {
        this.helpProductId = helpProductId;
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

    public int getShortOfPeople() {
        return shortOfPeople;
    }

    public void setShortOfPeople(int shortOfPeople) {
        this.shortOfPeople = shortOfPeople;
    }

    public double getHelpPrice() {
        return helpPrice;
    }

    public void setHelpPrice(double helpPrice) {
        this.helpPrice = helpPrice;
    }

    public double getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(double sellPrice) {
        this.sellPrice = sellPrice;
    }

    public int getHelpSuccessCount() {
        return helpSuccessCount;
    }

    public void setHelpSuccessCount(int helpSuccessCount) {
        this.helpSuccessCount = helpSuccessCount;
    }

    public int getHelpState() {
        return helpState;
    }

    public void setHelpState(int helpState) {
        this.helpState = helpState;
    }

    public long getRemainingMilliseconds() {
        return remainingMilliseconds;
    }

    public void setRemainingMilliseconds(long remainingMilliseconds) {
        this.remainingMilliseconds = remainingMilliseconds;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getSellState() {
        return sellState;
    }

    public void setSellState(int sellState) {
        this.sellState = sellState;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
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

    public String getShareIcon() {
        return shareIcon;
    }

    public void setShareIcon(String shareIcon) {
        this.shareIcon = shareIcon;
    }

    /**
     * Returns the stored list itself, so changes made through it change this bean.
     */
    public List<HelpFriendsBean> getFriendsList() {
        return friendsList;
    }

    public void setFriendsList(List<HelpFriendsBean> friendsList) {
        this.friendsList = friendsList;
    }
}
