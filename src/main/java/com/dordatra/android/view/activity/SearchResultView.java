/*
 * One callback delivering a page of SolrCommodity search results together with its page number.
 */
package com.dordatra.android.view.activity;

import com.dordatra.android.model.entity.SolrCommodity;

import java.util.List;

/**
 * desc: 搜索结果
 */
public interface SearchResultView {
    public void onCommoditiesLoaded(List<SolrCommodity> beans, int page);
}
