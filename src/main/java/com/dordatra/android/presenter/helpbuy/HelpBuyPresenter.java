/*
 * Presenter contract for loading a help-buy activity's info and one page of its products.
 */
package com.dordatra.android.presenter.helpbuy;

import com.dordatra.android.presenter.LoadingView;

public interface HelpBuyPresenter extends LoadingView{
    public void loadHelpInfo(String activityId);
    public void loadProductPage(String activityId, String page);
}
