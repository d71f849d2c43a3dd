/*
 * Callbacks telling a view that a network load started, finished, or delivered a JsonResponse.
 */
package com.dordatra.android.view.activity;

import com.dordatra.android.model.network.JsonResponse;

/**
 * desc: 抽象网络请求回调接口方法
 */
public interface NetworkView {

    public void onLoadStart();

    public void onLoadFinish();

    public void onResponse(JsonResponse response);
}
