package com.megvii.action.fmp.liveness.lib.jni;

/**
 * Stand-in for the MegLive SDK's native face-liveness detector. No detector model runs here: no
 * handle is ever created, so the SDK's callers see a detector that failed to start.
 */
public class MegFMPLiveDetector {

    public long nativeCreateSilentHandle(String configName, int residentThreshold, long threadCount) {
        return 0;
    }

    public boolean nativeLoadSilentModel(long handle, byte[] model, byte[] videoModel, byte[] ccvModel) {
        return false;
    }

    public void nativeStartSilentLiveDetect(long handle) {
    }

    public void nativeSilentLiveDetect(long handle, byte[] data, int width, int height, int pixelFormat) {
    }

    public void nativeStopSilentLiveDetect(long handle) {
    }

    public int getSilentCurrentStep(long handle) {
        return 2;
    }

    public int getSilentQualityErrorType(long handle) {
        return 0;
    }

    public float getProgress(long handle) {
        return 0;
    }

    public int getSilentDetectFailedType(long handle) {
        return 0;
    }

    public String getSilentDeltaInfo(long handle, String kvJson, boolean all, String secret, String token, byte[] extra) {
        return "";
    }

    public void nativeSilentRelease(long handle) {
    }
}
