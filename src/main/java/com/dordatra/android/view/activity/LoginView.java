package com.dordatra.android.view.activity;

/**
 * 登录界面
 *
 */
public interface LoginView {

    void onCaptchaLoaded(String imgSrc, String code);

    void onLoginResult(boolean flag, String msg);
    
    void onVerifyResult(boolean flag, String msg);
    
    void showLoginLoading();
    
    void hideLoginLoading();
    
    void onInputFilled(boolean filled);
}
