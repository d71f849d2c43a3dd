package com.dordatra.android.model.api;

import com.dordatra.android.model.network.JsonResponse;

/**
 * desc   : 账号绑定 相关接口.
 */
public interface AccountBindingApi {
    /**
     * Type codes passed as the bindType or type string; callers use these constants instead of
     * writing the digits themselves.
     */
    String TYPE_THREE = "3";
    String TYPE_ONE = "1";
    String TYPE_TWO = "2";

    /**
     * 绑定账号
     *
     * @param token
     * @param userId
     * @param bindType    绑定类型
     * @param bindAccount 绑定的账号
     * @param verifyCode  短信验证码，为空时不传
     * @param callback
     */
    void bindAccount(String token, String userId, String bindType, String bindAccount, String verifyCode, BindCallback callback);

    /**
     * 解绑账号
     *
     * @param token
     * @param userId
     * @param type     解绑类型
     * @param callback
     */
    void unbindAccount(String token, String userId, String type, ResultCallback callback);

    /**
     * 绑定手机1:验证手机号与短信验证码
     *
     * @param mLoginToken
     * @param userId
     * @param password    手机号
     * @param verifyCode  短信验证码
     * @param callback
     */
    void verifyBindPhone(String mLoginToken, String userId, String password, String verifyCode, BindCallback callback);

    /**
     * 绑定手机2:确认绑定手机
     *
     * @param phone_bind_token
     * @param userId
     * @param verifyCodeOfPhone
     * @param callback
     */
    void confirmBindPhone(String phone_bind_token, String userId, String verifyCodeOfPhone, BindCallback callback);

    /**
     * Unlike ResultCallback, onFailure also gets the code from the reply, so callers can react to
     * a specific code and not only to the message.
     */
    interface BindCallback {
        void onNoResponse();

        void onSuccess(JsonResponse response);

        void onFailure(String msg, String code);
    }
}
