/*
 * Stores step, quality error, progress and failure type, which this stub never hands back.
 */
package com.megvii.action.fmp.liveness.lib.bean;

/**
 * Stand-in for the MegLive SDK's detection result.
 */
public class SilentDetectResult {

    private int step;
    private int qualityErrorType;
    private float progress;
    private int detectFailedType;

    public void setStep(int step) {
        this.step = step;
    }

    public void setQualityErrorType(int qualityErrorType) {
        this.qualityErrorType = qualityErrorType;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setDetectFailedType(int detectFailedType) {
        this.detectFailedType = detectFailedType;
    }
}
