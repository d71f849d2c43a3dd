package com.dordatra.android.presenter;

/**
 * Order screen view; it also dismisses loading through LoadingView.
 */
public interface OrderView extends LoadingView {
    void showSkuPicker(String mUserKid, String[] mSkuList, String mCurSku);

    void showTip(String tip, String type);

    void showBadgeCounts(int[] badgeCounts, int count);
}
