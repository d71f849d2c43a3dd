package com.megvii.meglive_sdk.listener;

/**
 * Stand-in for the MegLive SDK's listener of the face check.
 */
public interface DetectCallback {
    void onDetectFinish(String token, int errorCode, String errorMessage, String data);
}
