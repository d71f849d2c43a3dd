/*
 * Callback-based request interface for the commodity area. Each method takes the user's loginToken
 * and userId, takes all values as strings, returns nothing and hands its outcome to the callback
 * passed last. getHostSearch, keyAssociation and keySearch take CommodityCallback; the other three
 * take ResultCallback.
 */
package com.dordatra.android.model.api;

/**
 * Commodity-center requests: search, product lists and the delivery check.
 */
public interface CommodityModel {

    void getHostSearch(String loginToken, String userId, CommodityCallback callback);

    void keyAssociation(String loginToken, String userId, String keyword, String shopId, CommodityCallback callback);

    void keySearch(String loginToken, String userId, String keyword, String keyType, String commodityType, String category, String startPrice, String endPrice, String type, String sortKey, String currentPage, CommodityCallback callback);

    /**
     * Takes a plain ResultCallback, unlike the other search methods, so a CommodityCallback also
     * fits here.
     */
    void keySearchByMatch(String loginToken, String userId, String keyword, String matchType, String category, String shopId, String sortKey, String pageNum, String sysType, String sysVersion, ResultCallback callback);

    void getProductList(String loginToken, String userId, String shopId, String shopGroupId, String shopCategoryId, String categoryId, String sortKey, String pageSize, String frontCategoryId, ResultCallback callback);

    /**
     * Like getProductList, it reports through ResultCallback rather than CommodityCallback.
     */
    void valiSupportDelivery(String loginToken, String userId, String productId, String addressInfo, ResultCallback callback);

    /**
     * The result callback under the name the search presenter uses.
     */
    interface CommodityCallback extends ResultCallback {
    }
}
