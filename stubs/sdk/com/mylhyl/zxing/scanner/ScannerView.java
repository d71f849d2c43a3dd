package com.mylhyl.zxing.scanner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;

/**
 * Stand-in for the zxing scanner library's camera view. There is no camera here: the view shows
 * nothing. When it resumes, it reports the text that the system property scanner.text gives as one
 * scanned QR code to its listener, on the main thread; where that is not set, it never scans.
 * Picking a QR image and decoding it is the app's own path.
 */
public class ScannerView extends FrameLayout {

    private OnScannerCompletionListener listener;
    private ScannerOptions options;
    private boolean resumed;

    public ScannerView(Context context) {
        super(context);
    }

    public ScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onResume() {
        resumed = true;
        final String text = System.getProperty("scanner.text");
        if (text != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (resumed && listener != null) {
                        Result result = new Result(text, null, null, BarcodeFormat.QR_CODE);
                        listener.onScannerCompletion(result, ResultParser.parseResult(result), null);
                    }
                }
            });
        }
    }

    public void onPause() {
        resumed = false;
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
