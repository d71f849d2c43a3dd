/*
 * Search screen callbacks: hot-word suggestions, products found with a result string, setting the
 * search text, and history item clicks.
 */
package com.dordatra.android.view.activity;

import com.dordatra.android.model.entity.ProductBean;

import java.util.List;

/**
 * 搜索历史列表界面
 *
 */
public interface SearchHistoryView {

    void onSuggestionsLoaded(String[] hotWords);

    void onProductsFound(String searchRet, List<ProductBean> beans);
    
    void setSearchText(String msg);

    void onHistoryItemClick(String tag);
}
