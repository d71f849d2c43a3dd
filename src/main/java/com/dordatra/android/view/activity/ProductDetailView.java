/*
 * Detail page callbacks: title text, loading dialog show and hide, session refresh, a four-string
 * option result and raw JSON responses.
 */
package com.dordatra.android.view.activity;

import com.dordatra.android.model.network.JsonResponse;

/**
 * 详情页活动界面
 *
 */
public interface ProductDetailView {

    void onPageTitleChanged(String msg);

    void showLoadingDialog();

    void hideLoadingDialog();

    void onSessionRefresh();

    void returnOptionResult(String requestId, String isSuccess, String reason, String accessKey);

    void onNetworkResult(JsonResponse response);
}
