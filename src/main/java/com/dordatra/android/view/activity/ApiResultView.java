package com.dordatra.android.view.activity;

import com.dordatra.android.model.network.JsonResponse;

/**
 * API结果回调界面
 *
 */
public interface ApiResultView {

    void onApiResponse(JsonResponse response);
    
    void showApiMessage(String msg);
    
    void openUrl(String url);

    void onApiFinished();
}
