package com.dordatra.android.view.activity;

import com.dordatra.android.model.entity.CollectionBean;
import com.dordatra.android.model.entity.CollectionShopBean;

import java.util.List;

/**
 * 收藏夹界面
 *
 */
public interface CollectionView {

    void onCollectionsLoaded(List<CollectionBean> beans);
    
    void onShopCollectionsLoaded(List<CollectionShopBean> beans);
    
    void setSaleMode(boolean isSale);
    
    void onCollectChanged(boolean isAdd);
}
