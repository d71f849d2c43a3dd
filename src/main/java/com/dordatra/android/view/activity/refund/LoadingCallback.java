package com.dordatra.android.view.activity.refund;

/**
 * Single-method hook that switches a loading state on or off.
 */
public interface LoadingCallback {
    void setLoading(boolean b);
}
