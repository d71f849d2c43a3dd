/*
 * Callbacks delivering SolrCommodity lists, either plain or with a page number.
 */
package com.dordatra.android.view.activity;

import com.dordatra.android.model.entity.SolrCommodity;

import java.util.List;

public interface SolrCommodityView {
    
    void onCommodities(List<SolrCommodity> data);
    
    void onCommoditiesPage(List<SolrCommodity> data, int page);

}
