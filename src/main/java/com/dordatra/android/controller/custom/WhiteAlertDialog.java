/*
 * Builds a centred alert from resource ids: setTitle, setMessage and setCenterButton fill its
 * three texts. onCreate sizes the window to three quarters of the screen width and stops outside
 * taps from closing it. The button does not close the dialog itself; its listener gets the dialog
 * so it can dismiss it.
 */
package com.dordatra.android.controller.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dordatra.android.R;

/**
 * Centred white alert with a title, a message and one button below them.
 */
public class WhiteAlertDialog extends Dialog {

    private TextView titleView;
    private TextView messageView;
    private TextView centerButton;

    public WhiteAlertDialog(Context context) {
        super(context, R.style.dialog_transparent);
        setContentView(R.layout.dialog_white_alert);
        titleView = (TextView) findViewById(R.id.tv_title);
        messageView = (TextView) findViewById(R.id.tv_message);
        centerButton = (TextView) findViewById(R.id.tv_center);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        // Example: a 1080px-wide screen gives an 810px dialog; integer division rounds down.
        layoutParams.width = getContext().getResources().getDisplayMetrics().widthPixels * 3 / 4;
        window.setAttributes(layoutParams);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setMessage(int resId) {
        messageView.setText(resId);
    }

    public void setCenterButton(int resId, final OnDialogButtonClickListener listener) {
        centerButton.setText(resId);
        centerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so callers must pass one.
                listener.onButtonClick(WhiteAlertDialog.this);
            }
        });
    }

    public interface OnDialogButtonClickListener {
        void onButtonClick(Dialog dialog);
    }
}
