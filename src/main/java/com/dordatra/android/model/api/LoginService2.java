package com.dordatra.android.model.api;

/**
 * 登录接口
 */
public interface LoginService2 {

    /**
     * 登录
     */
    void login(String mobileNumber, String messageCode, String sysType, String channel, String jpushId, String clientIdentified, String sysVersion, final ResultCallback callback);
}
