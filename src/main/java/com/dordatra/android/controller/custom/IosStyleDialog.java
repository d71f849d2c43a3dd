/*
 * A centered confirm-style dialog with a title, a message and two text buttons on a transparent
 * dialog theme. The constructor sets the content view and finds the four text views, so the
 * setters can run before show(); onCreate then sizes the window when it is first shown. Button
 * clicks go to an OnDialogClickListener that receives the dialog, leaving dismissal to the
 * listener.
 */
package com.dordatra.android.controller.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dordatra.android.R;

public class IosStyleDialog extends Dialog {

    private TextView titleView;
    private TextView contentView;
    private TextView leftButton;
    private TextView rightButton;

    public IosStyleDialog(@NonNull Context context) {
        super(context,R.style.dialog_transparent);
        setContentView(R.layout.dialog_like_ios);
        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.tv_content);
        leftButton = (TextView) findViewById(R.id.tv_left);
        rightButton = (TextView) findViewById(R.id.tv_right);
    }

    @Override
    protected void  onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sized here, on first show, rather than in the constructor: the width is three quarters
        // of the screen, e.g. 810 px on a 1080 px screen.
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = getContext().getResources().getDisplayMetrics().widthPixels * 3 / 4; // 宽度
        dialogWindow.setAttributes(lp);
        // Touching outside won't close it; the back key still cancels, since setCancelable is left
        // at its default.
        setCanceledOnTouchOutside(false);
    }

    public void setTitleText(int resId) {
        setTitleText(getContext().getString(resId));
    }

    public void setTitleText(String title) {
        if(titleView != null) {
            // Setting the text also makes the view visible.
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }

    public void setContentText(int resId) {
        setContentText(getContext().getString(resId));
    }

    public void setContentText(String content) {
        if(contentView != null) {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(content);
        }
    }

    public void setLeftButton(int resId, final OnDialogClickListener listener) {
        setLeftButton(getContext().getString(resId), listener);
    }

    public void setLeftButton(String text, final OnDialogClickListener listener) {
        if(leftButton != null) {
            leftButton.setText(text);
            // Each call replaces the previous listener; a click doesn't dismiss the dialog by
            // itself, and listener is called without a null check.
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onClick2(IosStyleDialog.this, view);
                }
            });
        }
    }

    public void setRightButton(int resId, final OnDialogClickListener listener) {
        setRightButton(getContext().getString(resId), listener);
    }

    public void setRightButton(String text, final OnDialogClickListener listener) {
        if(rightButton != null) {
            rightButton.setText(text);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onClick2(IosStyleDialog.this, view);
                }
            });
        }
    }

    /**
     * Receives the dialog and the tapped button view, so one listener can serve both buttons and
     * tell them apart by view.
     */
    public interface OnDialogClickListener{
        void onClick2(Dialog dialog, View view);
    }
}
