/*
 * Presenter contract with two phone-keyed requests, plus a detach that releases the view.
 */
package com.dordatra.android.presenter;

public interface AddressPresenter2 {

    void saveAddress(String phone, String code, String cardToken);

    void deleteAddress(String phone);

    void detach();
}
