package com.dordatra.android.view.activity;

import com.dordatra.android.model.network.JsonResponse;

/**
 * 详情页活动界面
 *
 */
public interface ProductDetailView {

    void showLoginTip(String msg); //登录提示

    void onAddedToCart(); //添加购物车

    void onCollected(); //收藏商品

    void onCollectCanceled(); //取消收藏

    void showPromotion(String coinCount, String promoPrice, String commission, String time);

    void onDetailResponse(JsonResponse response);
}
