package com.dordatra.android.presenter;

/**
 * Filter screen operations: subcategories, products filtered by sku ids, and sorting.
 */
public interface FilterPresenter {

    void loadSubcategories(String categoryId);
    void loadFilteredProducts(String categoryId, String[] skuIds);
    void loadSortedProducts(String sortField);
}
