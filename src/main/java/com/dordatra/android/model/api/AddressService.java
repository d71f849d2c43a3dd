/*
 * Declares the two asynchronous address calls, each reporting through a ResultCallback instead of
 * a return value.
 */
package com.dordatra.android.model.api;

public interface AddressService {
    void getAddressByUserId(String loginToken, String userId, ResultCallback resultCallback);

    void insertOrUpdateAddress(String loginToken, String userId, String receiver, String phoneNum,
                               String cityId, String addrDetail, String id, ResultCallback resultCallback);
}
