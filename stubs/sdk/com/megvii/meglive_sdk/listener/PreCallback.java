package com.megvii.meglive_sdk.listener;

/**
 * Stand-in for the MegLive SDK's listener of the pre-detect step.
 */
public interface PreCallback {
    void onPreStart();

    void onPreFinish(String token, int errorCode, String errorMessage);
}
