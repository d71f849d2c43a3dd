package com.mylhyl.zxing.scanner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the zxing scanner library's camera view. There is no camera here: the view shows
 * nothing and never scans, so its listener is never called. Picking a QR image and decoding it is
 * the app's own path.
 */
public class ScannerView extends FrameLayout {

    private OnScannerCompletionListener listener;
    private ScannerOptions options;

    public ScannerView(Context context) {
        super(context);
    }

    public ScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void toggleLight(boolean on) {
    }

    public void restartPreviewAfterDelay(long delayMs) {
    }

    public void setOnScannerCompletionListener(OnScannerCompletionListener listener) {
        this.listener = listener;
    }

    public void setScannerOptions(ScannerOptions options) {
        this.options = options;
    }
}
