package com.dordatra.android.model.api;

/**
 * In addCollection, smallType and idOfTb are each sent only when non-empty. In deleteCollection,
 * itemIds is left out only when null.
 */
public interface CollectionApi {
    /**
     * 添加商品到收藏
     *
     * @param mLoginToken
     * @param userId
     * @param bigType     收藏商品类型
     * @param smallType   收藏商品id列表，为空时不传
     * @param idOfTb      商品id，为空时不传
     * @param callback
     */
    void addCollection(String mLoginToken, String userId, String bigType, String[] smallType, String idOfTb, ResultCallback callback);

    /**
     * 删除收藏
     *
     * @param mLoginToken
     * @param userId
     * @param itemIds     收藏id列表，数组格式
     * @param itemType    收藏商品类型
     * @param callback
     */
    void deleteCollection(String mLoginToken, String userId, int[] itemIds, int itemType, ResultCallback callback);

    /**
     * 收藏列表
     *
     * @param mLoginToken
     * @param userId
     * @param pageNum
     * @param type        收藏商品类型
     * @param callback
     */
    void getCollection(String mLoginToken, String userId, String pageNum, String type, ResultCallback callback);
}
