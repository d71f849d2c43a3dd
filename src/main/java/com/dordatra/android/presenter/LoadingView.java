package com.dordatra.android.presenter;

/**
 * Implemented by presenters that drop their view, so replies that come later are ignored.
 */
public interface LoadingView {
    void detach();
}
