package com.megvii.meglive_sdk.manager;

import android.content.Context;

import com.megvii.meglive_sdk.listener.DetectCallback;
import com.megvii.meglive_sdk.listener.PreCallback;

/**
 * Stand-in for the MegLive SDK's face check. No camera or detector runs here: the pre-detect
 * step and the check both report failure (a code other than the SDK's success code 1000).
 */
public class MegLiveManager {

    private static final int FAILED = 4000;
    private static final String FAILED_MESSAGE = "face check not available";

    private static final MegLiveManager instance = new MegLiveManager();

    private String token;

    public static MegLiveManager getInstance() {
        return instance;
    }

    public void preDetect(Context context, String token, PreCallback callback) {
        this.token = token;
        callback.onPreStart();
        callback.onPreFinish(token, FAILED, FAILED_MESSAGE);
    }

    public void startDetect(DetectCallback callback) {
        callback.onDetectFinish(token, FAILED, FAILED_MESSAGE, null);
    }
}
