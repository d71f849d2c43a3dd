package com.dordatra.android.view.activity;

import com.dordatra.android.model.entity.ProductBean;

import java.util.List;

/**
 * 搜索历史列表界面
 *
 */
public interface SearchHistoryView {

    void onHotWords(String[] hotWords);

    void onSearchResult(String searchRet, List<ProductBean> beans);
    
    void showSearchMessage(String msg);

    void onSearchTag(String tag);
}
