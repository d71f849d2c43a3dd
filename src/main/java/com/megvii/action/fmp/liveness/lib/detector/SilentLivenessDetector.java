/*
 * Wraps a native silent liveness detector behind one native handle, where 0 means no handle. init
 * creates the handle and loads the models, detect runs one frame and reads back a result that
 * depends on the step, getDeltaInfo asks the native side for an info string, and release frees the
 * handle. Calls must go init, then detect or getDeltaInfo, then release. Before init succeeds or
 * after release, detect returns null and getDeltaInfo returns an empty string.
 */
package com.megvii.action.fmp.liveness.lib.detector;

import com.megvii.action.fmp.liveness.lib.bean.SilentDetectResult;
import com.megvii.action.fmp.liveness.lib.jni.MegFMPLiveDetector;

public class SilentLivenessDetector {
    private MegFMPLiveDetector detector = new MegFMPLiveDetector();
    /**
     * Zero means no native handle exists, and every method checks it before making native calls.
     */
    private long handle = 0;

    public boolean init(String configName, int residentThreahold, long threadCount, byte[] modelByte, byte[] silentVideoModelByte, byte[] silentCCVModelByte) {
        // Calling init again while a handle exists returns false and reloads nothing, so release
        // must come first to re-initialise.
        if (this.handle == 0) {
            this.handle = this.detector.nativeCreateSilentHandle(configName, residentThreahold, threadCount);
            // If creation returns 0, the handle stays 0 and a later init can try again.
            if (this.handle != 0) {
                return this.detector.nativeLoadSilentModel(this.handle, modelByte, silentVideoModelByte, silentCCVModelByte);
            }
            return false;
        }
        return false;
    }

    public SilentDetectResult detect(byte[] data, int imageWidth, int imageHeight, int pixelFormat) {
        SilentDetectResult silentDetectResult = new SilentDetectResult();
        if (this.handle == 0) {
            silentDetectResult = null;
        } else {
            // Each call runs one frame inside its own start and stop pair, then reads the handle's
            // state.
            this.detector.nativeStartSilentLiveDetect(this.handle);
            this.detector.nativeSilentLiveDetect(this.handle, data, imageWidth, imageHeight, pixelFormat);
            this.detector.nativeStopSilentLiveDetect(this.handle);
            int currentStep = this.detector.getSilentCurrentStep(this.handle);
            silentDetectResult.setStep(currentStep);
            // The step decides which detail is filled in: step 0 reads the quality error type, 1
            // the progress and 2 the failure type. Any other step leaves only the step set.
            if (currentStep == 0) {
                silentDetectResult.setQualityErrorType(this.detector.getSilentQualityErrorType(this.handle));
            } else if (currentStep == 1) {
                silentDetectResult.setProgress(this.detector.getProgress(this.handle));
            } else if (currentStep == 2) {
                silentDetectResult.setDetectFailedType(this.detector.getSilentDetectFailedType(this.handle));
            }
        }
        return silentDetectResult;
    }

    public String getDeltaInfo(String kvJson, boolean eliadeAll, String eliadeSecret, String eliadeToken, byte[] extra) {
        if (this.handle == 0) {
            return "";
        }
        return this.detector.getSilentDeltaInfo(this.handle, kvJson, eliadeAll, eliadeSecret, eliadeToken, extra);
    }

    public void release() {
        if (this.handle != 0) {
            this.detector.nativeSilentRelease(this.handle);
            // Resetting the handle to 0 makes a second release do nothing and lets init create a
            // new handle.
            this.handle = 0L;
        }
    }
}
