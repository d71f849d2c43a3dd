package com.dordatra.android.model.api;

/**
 * The two lists come from different services: the seckill one from secKillMaster2, the commodity
 * one from commodityCenter.
 */
public interface CategoryApi {
    /**
     * 获取秒杀页面分类接口
     *
     * @param loginToken
     * @param userId
     * @param type
     * @param callback
     */
    void getSecKillCategoryList(String loginToken, String userId, String type, ResultCallback callback);

    /**
     * 商品分类列表接口
     *
     * @param loginToken
     * @param userId
     * @param sysType
     * @param sysVersion
     * @param callback
     */
    void getCommodityCategoryList(String loginToken, String userId, String sysType, String sysVersion, ResultCallback callback);
}
