package com.dordatra.android.presenter;

/**
 * Presenter for the top-level category list; detach comes from LoadingView.
 */
public interface CategoryPresenter extends LoadingView {
    void loadCategories();
}
