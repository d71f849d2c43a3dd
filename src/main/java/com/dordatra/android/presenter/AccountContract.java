/*
 * Account-binding operations: bind, unbind, and two-step phone binding by code.
 */
package com.dordatra.android.presenter;

public interface AccountContract {
    void bindAccount(String type, String id, String token);

    void unbindAccount(String type);

    void verifyBindPhone(String mobile, String verifyCode);

    void confirmBindPhone(String mobile);
}
