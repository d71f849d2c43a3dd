/*
 * Shows a centered loading dialog with a looping GIF and an optional tip line. A caller passes a
 * cancel listener to let a back press cancel it, or null to keep it up until code dismisses it.
 */
package com.dordatra.android.controller.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dordatra.android.R;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class LoadingDialog extends Dialog {

    private TextView tipView;

    private GifImageView loadingImage;

    public LoadingDialog(Context context, final DialogInterface.OnCancelListener onCancelListener) {
        super(context, R.style.dialog_transparent);
        setContentView(R.layout.dialog_progress_loading);
        // The GIF drawable from the layout gets loop count 0, which repeats it without end while
        // the dialog is open.
        loadingImage = (GifImageView) findViewById(R.id.img_loading);
        tipView = (TextView)findViewById(R.id.tip_Tv);
        ((GifDrawable) loadingImage.getDrawable()).setLoopCount(0);
        if (onCancelListener != null) {
            setCancelable(true);
            setOnCancelListener(onCancelListener);
        } else {
            setCancelable(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(layoutParams);
        // Touches outside the dialog never cancel it, even when it is cancelable.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        super.show();
    }

    public void setTipText(String text) {
        // Null or empty text is ignored, so any earlier tip stays shown.
        if (tipView != null && !TextUtils.isEmpty(text)) {
            tipView.setVisibility(View.VISIBLE);
            tipView.setText(text);
        }
    }
}
