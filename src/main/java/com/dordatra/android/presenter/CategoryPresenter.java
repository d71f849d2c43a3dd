package com.dordatra.android.presenter;

/**
 * Presenter for the top-level category list; dismissLoading comes from LoadingView.
 */
public interface CategoryPresenter extends LoadingView {
    void loadCategories();
}
