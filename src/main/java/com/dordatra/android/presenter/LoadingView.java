package com.dordatra.android.presenter;

/**
 * Implemented by views that can dismiss their loading indicator.
 */
public interface LoadingView {
    void dismissLoading();
}
