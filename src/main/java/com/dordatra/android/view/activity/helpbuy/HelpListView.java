/*
 * View contract for the help-buy list screen: one call delivers the activity's info and another
 * delivers each page of its products.
 */
package com.dordatra.android.view.activity.helpbuy;

import com.dordatra.android.model.response.HelpActivityInfo;
import com.dordatra.android.model.response.HelpProductBean;
import com.dordatra.android.model.response.PageListBean;

public interface HelpListView
{
    void showActivityInfo(HelpActivityInfo activityInfo);
    void showProductPage(PageListBean<HelpProductBean> pageInfo);
}
