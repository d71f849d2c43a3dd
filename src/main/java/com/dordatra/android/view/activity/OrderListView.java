package com.dordatra.android.view.activity;

import com.dordatra.android.model.entity.OrderBean;

import java.util.List;

public interface OrderListView {
    
    void onOrdersLoaded(List<OrderBean> beans, int type);
    
    void onOrderUpdated(OrderBean bean);
    
    void onLoadFinished();

    void showListLoading(boolean loading);
    
    void onOrderResult(boolean type, String msg);

    void showActionLoading(boolean loading);
}
