/*
 * Shop product contract: a keyword search with sort options, and a paged listing with category
 * filters.
 */
package com.dordatra.android.presenter;

public interface ShopPresenter2 extends LoadingView {
    void searchProducts(String keyword, String sortType, String sortField, String sortOrder,String shopId,String shopType);

    void searchProductsPaged(String shopId, String shopGroupId, String shopCategoryId, String categoryId, String sortKey, String page, String frontCategoryId);
}
