package com.mylhyl.zxing.scanner;

/**
 * Stand-in for the zxing scanner library's view options (frame, laser line, tip text, sound). The
 * stand-in ScannerView draws no frame, so the options are only held.
 */
public final class ScannerOptions {

    private int laserLineColor;
    private int laserFrameCornerColor;
    private int laserFrameTopMargin;
    private String tipText;
    private int mediaResId;

    public static final class Builder {
        private final ScannerOptions options = new ScannerOptions();

        public ScannerOptions build() {
            return options;
        }

        public Builder setLaserLineColor(int color) {
            options.laserLineColor = color;
            return this;
        }

        public Builder setLaserFrameCornerColor(int color) {
            options.laserFrameCornerColor = color;
            return this;
        }

        public Builder setLaserFrameTopMargin(int margin) {
            options.laserFrameTopMargin = margin;
            return this;
        }

        public Builder setTipText(String text) {
            options.tipText = text;
            return this;
        }

        public Builder setMediaResId(int resId) {
            options.mediaResId = resId;
            return this;
        }
    }
}
