/*
 * Loads the user's profile and the per-state order counts.
 */
package com.dordatra.android.presenter;

public interface UserCenterContract {
    void loadUserInfo();
    void loadOrderCounts();
}
