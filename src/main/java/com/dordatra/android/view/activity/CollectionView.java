/*
 * Callbacks for a favorites screen: loaded product and shop favorite lists, plus a success flag
 * after each collect or cancel-collect request.
 */
package com.dordatra.android.view.activity;

import com.dordatra.android.model.entity.CollectionBean;
import com.dordatra.android.model.entity.CollectionShopBean;

import java.util.List;

/**
 * 收藏夹界面
 *
 */
public interface CollectionView {

    void onCollectionLoaded(List<CollectionBean> beans);
    
    void onShopCollectionLoaded(List<CollectionShopBean> beans);
    
    void onCollectChanged(boolean success);
    
    void onCancelCollectChanged(boolean success);
}
