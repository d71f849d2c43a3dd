package com.dordatra.android.view.activity.refund;

/**
 * Single-method hook that gets the outcome of the platform appeal.
 */
public interface LoadingCallback {
    void onApplyResult(boolean success);
}
