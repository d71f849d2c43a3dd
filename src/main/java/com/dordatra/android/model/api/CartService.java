/*
 * Declares the cart operations: list, add, update and delete items. Each takes the login token and
 * user id and reports its outcome through a ResultCallback.
 */
package com.dordatra.android.model.api;

/**
 * 购物车
 */
public interface CartService {
    void getCartList(String loginToken, String userId, ResultCallback callback);

    void addCart(String loginToken, String userId, String skuId, String num, ResultCallback callback);

    void updateCart(String loginToken, String userId, String itemId, String num, String extra, ResultCallback callback);

    void deleteCart(String loginToken, String userId, String[] itemIds, ResultCallback callback);
}
