/*
 * Presenter contract for loading home data, on top of what LoadingView declares.
 */
package com.dordatra.android.presenter.home;

import com.dordatra.android.presenter.LoadingView;

public interface HomePresenter extends LoadingView {
    void loadHomeData();
}
