package com.dordatra.android.presenter;

/**
 * Shop home: the shop's header, its second-level categories and its paged products.
 */
public interface ShopPresenter extends LoadingView {
    void loadShopHome(String shopId);

    void loadSecondCategories(String shopId);

    void loadProducts(String shopId, String shopGroupId, String shopCategoryId, String categoryId, String sortKey,
                      String pageNum);
}
