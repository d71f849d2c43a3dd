/*
 * Declares sending a verification code to a mobile number, reporting through a ResultCallback.
 */
package com.dordatra.android.model.api;

public interface SmsService {
    void sendVerificationCode(String mobileNumber, ResultCallback callback);
}
