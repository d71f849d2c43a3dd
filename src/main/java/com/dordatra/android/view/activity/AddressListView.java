/*
 * Callback that hands a view a list of user addresses.
 */
package com.dordatra.android.view.activity;

import com.dordatra.android.model.entity.UserAddress;

import java.util.List;

public interface AddressListView {

    void onAddresses(List<UserAddress> addresses);

}
