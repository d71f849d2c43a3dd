package com.dordatra.android.model.api;

/**
 * A null or empty pageIndex sends no page number at all.
 */
public interface ExchangeApi {
    /**
     * 商品列表-收益兑换
     *
     * @param userId
     * @param loginToken
     * @param pageIndex  页码
     * @param callback
     */
    void getExchangeProducts(String userId, String loginToken, String pageIndex, ResultCallback callback);
}
