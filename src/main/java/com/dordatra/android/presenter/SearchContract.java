/*
 * Keyword search with price bounds, a sort field and an order.
 */
package com.dordatra.android.presenter;

public interface SearchContract {
    void searchCommodities(String keyWord, String minPrice, String maxPrice, String sort, String order);
}
