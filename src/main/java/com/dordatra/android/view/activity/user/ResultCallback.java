/*
 * Single callback that reports whether an operation succeeded.
 */
package com.dordatra.android.view.activity.user;

public interface ResultCallback {

    void onResult(boolean success);
}
