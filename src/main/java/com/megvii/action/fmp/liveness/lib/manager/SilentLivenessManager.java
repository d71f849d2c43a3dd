/*
 * Process-wide singleton that forwards init, detect, getDeltaInfo and release to one
 * SilentLivenessDetector. All callers therefore share the same native handle and must follow its
 * call order.
 */
package com.megvii.action.fmp.liveness.lib.manager;

import com.megvii.action.fmp.liveness.lib.bean.SilentDetectResult;
import com.megvii.action.fmp.liveness.lib.detector.SilentLivenessDetector;

public class SilentLivenessManager {
    private static SilentLivenessManager instance;
    private SilentLivenessDetector detector = new SilentLivenessDetector();

    private SilentLivenessManager() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; the forwarding methods
     * are not synchronized.
     */
    public static synchronized SilentLivenessManager getInstance() {
        if (instance == null) {
            instance = new SilentLivenessManager();
        }
        return instance;
    }

    /**
     * Returns false if the shared detector is already initialised, even when a different caller
     * did the first init.
     */
    public boolean init(String configName, int residentThreahold, long threadCount, byte[] modelByte, byte[] silentVideoModelByte, byte[] silentCCVModelByte) {
        return this.detector.init(configName, residentThreahold, threadCount, modelByte, silentVideoModelByte, silentCCVModelByte);
    }

    public SilentDetectResult detect(byte[] data, int width, int height, int pixelFormat) {
        return this.detector.detect(data, width, height, pixelFormat);
    }

    public String getDeltaInfo(String kvJson, boolean eliadeAll, String eliadeSecret, String eliadeToken, byte[] fmpExtra) {
        return this.detector.getDeltaInfo(kvJson, eliadeAll, eliadeSecret, eliadeToken, fmpExtra);
    }

    public void release() {
        this.detector.release();
    }
}
