/*
 * Callbacks for a search and commodity view: a commodity, products, addresses, a cancellable
 * loading dialog, data reload and stock state.
 */
package com.dordatra.android.view.activity;

import android.content.DialogInterface;

import com.dordatra.android.model.entity.ProductBean;
import com.dordatra.android.model.entity.SolrCommodity;
import com.dordatra.android.model.entity.UserAddress;

import java.util.List;

public interface SolrSearchView {

    /**
     * As an interface field it is implicitly public static final, so every implementer shares the
     * value 100.
     */
    int PAGE_SIZE = 100;

    void showCommodity(SolrCommodity commodity);

    void showProductBeans(List<ProductBean> beanList);

    void showAddressList(List<UserAddress> addressList);

    void showLoading2(DialogInterface.OnCancelListener onCancelListener);

    void reloadData();

    void updateBuyState(boolean inStock);
}
