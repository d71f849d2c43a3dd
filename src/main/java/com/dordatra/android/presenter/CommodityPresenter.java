package com.dordatra.android.presenter;

/**
 * Keyword search over commodities; type "1" asks for activities, "0" for goods.
 */
public interface CommodityPresenter {
    void searchCommodities(String keyword, String keyType, String commodityType, String category, String startPrice,
                           String endPrice, String type, String sortKey, String currentPage);
}
