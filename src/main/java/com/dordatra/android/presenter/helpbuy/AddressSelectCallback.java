/*
 * Starts address selection for a given product id and business type.
 */
package com.dordatra.android.presenter.helpbuy;

public interface AddressSelectCallback {

    void onAddressSelectStart(String productId,String bizType);

}
