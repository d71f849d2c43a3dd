/*
 * Callback with two boolean outcome hooks, one for finishing and one for refreshing.
 */
package com.dordatra.android.view.activity.refund;

public interface ResultCallback {
    void onFinished(boolean v);
    void onRefreshed(boolean v);
}
