/*
 * View contract that receives the list of logistics entries and is told when loading starts and
 * stops.
 */
package com.dordatra.android.view.activity.refund;

import com.dordatra.android.model.response.AutomaticLogisticsBean;

import java.util.List;

public interface LogisticsListView {
    void onLogisticsListLoaded(List<AutomaticLogisticsBean> list);
    void setLogisticsLoading(boolean isLoading);
}
