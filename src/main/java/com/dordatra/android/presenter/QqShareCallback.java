package com.dordatra.android.presenter;

import com.tencent.tauth.IUiListener;

/**
 * QQ登录回调接口
 */
public interface QqShareCallback {

    void onLoginStart();

    void onLoginResult(String openId, String token);

    void onLoginCancel();

    /**
     * The listener passed to the Tencent SDK to receive its UI results.
     */
    IUiListener getUiListener();

}
