package com.dordatra.android.view.activity;

import android.content.DialogInterface;

import com.dordatra.android.model.entity.ProductBean;
import com.dordatra.android.model.entity.SolrCommodity;
import com.dordatra.android.model.entity.UserAddress;

import java.util.List;

public interface SolrSearchView {

    int PAGE_SIZE = 100;

    void onCommodityLoaded(SolrCommodity commodity);

    void onRecommendLoaded(List<ProductBean> beanList);

    void onAddressesLoaded(List<UserAddress> addressList);

    void showProgress(DialogInterface.OnCancelListener onCancelListener);

    void dismissProgress();

    void onAddressResult(boolean getAddressResult);
}
