/*
 * Callbacks for a raw JSON API response, WeChat or QQ binding with an open id, and binding
 * failure.
 */
package com.dordatra.android.view.activity;

import com.dordatra.android.model.network.JsonResponse;

/**
 * API结果回调界面
 *
 */
public interface ApiResultView {

    void onApiResponse(JsonResponse response);
    
    void bindWechat(String openId);
    
    void bindQq(String openId);

    void onBindError();
}
