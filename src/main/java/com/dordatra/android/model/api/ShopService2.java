/*
 * Declares shop lookups: a shop's info, its categories, and a page of shops in a group. Each takes
 * the login pair and reports through a ResultCallback.
 */
package com.dordatra.android.model.api;

public interface ShopService2 {

    void getShopInfo(String loginToken, String userId, String shopId, ResultCallback callback);

    void getGroupShops(String loginToken, String userId, String groupId, String pageNum, ResultCallback callback);

    void getShopCategories(String loginToken, String userId, String shopId, ResultCallback callback);
}
