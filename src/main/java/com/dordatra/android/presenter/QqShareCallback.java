/*
 * Declares WeChat, QQ and auth-code login triggers, plus a getter for an IUiListener.
 */
package com.dordatra.android.presenter;

import com.tencent.tauth.IUiListener;

/**
 * QQ登录回调接口
 */
public interface QqShareCallback {

    void loginWithWechat();

    void authLogin(String authType, String authCode);

    void loginWithQq();

    IUiListener getUiListener();

}
