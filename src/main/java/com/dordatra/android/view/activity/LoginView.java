/*
 * Login and binding callbacks: bind, unbind and code-check results, error messages with codes, and
 * hiding progress.
 */
package com.dordatra.android.view.activity;

/**
 * 登录界面
 *
 */
public interface LoginView {

    void onBindSuccess();

    void onCodeVerified(boolean flag, String msg);
    
    void onUnbindResult(boolean flag, String type);
    
    void hideProgress();
    
    void showErrorMessage(String msg, String code);
    
    void onBindFinished(boolean flag);
}
