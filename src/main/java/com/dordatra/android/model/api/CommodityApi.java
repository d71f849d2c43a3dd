package com.dordatra.android.model.api;

/**
 * Either commodityId or commodityCode may be empty; each is sent only when non-empty.
 */
public interface CommodityApi {

    /**
     * 商品详情
     *
     * @param loginToken
     * @param userId
     * @param commodityId
     * @param commodityCode
     * @param callback
     */
    void getCommodityInfo(String loginToken, String userId, String commodityId, String commodityCode, ResultCallback callback);
}
