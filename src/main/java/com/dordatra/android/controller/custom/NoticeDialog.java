/*
 * Builds a centered notice dialog with a title, a content area that callers fill with views, and
 * one confirm button. Its width is three quarters of the screen.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordatra.android.R;

public class NoticeDialog extends Dialog {

    private TextView titleView;

    private LinearLayout contentLayout;

    private Button confirmButton;

    public NoticeDialog(@NonNull Context context) {
        super(context, R.style.dialog_transparent);
        setContentView(R.layout.dialog_notice);
        titleView = (TextView)findViewById(R.id.tv_title);
        contentLayout = (LinearLayout)findViewById(R.id.layout_content);
        confirmButton = (Button)findViewById(R.id.btn_position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        // Integer math on the pixel width, e.g. 1080 px gives 810.
        layoutParams.width = getContext().getResources().getDisplayMetrics().widthPixels * 3 / 4;
        dialogWindow.setAttributes(layoutParams);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Overridden so the string id fills the title view in the layout, not the window title.
     */
    @Override
    public void setTitle(int id) {
        setTitleText(getContext().getString(id));
    }

    public void setTitleText(String text) {
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    public void setConfirmButton(int id, View.OnClickListener listener) {
        String text = getContext().getString(id);
        setConfirmButton(text, listener);
    }

    /**
     * The listener replaces any earlier one and is all that runs on a click, so it must dismiss
     * the dialog itself if that is wanted.
     */
    public void setConfirmButton(String buttonText, View.OnClickListener listener) {
        if (confirmButton != null) {
            confirmButton.setText(buttonText);
            confirmButton.setOnClickListener(listener);
        }
    }

    /**
     * Appends the view to the content area instead of replacing the whole layout, so repeated
     * calls stack views in order. The constructor's setContentView(int) is the inherited overload,
     * which sets the layout itself.
     */
    @Override
    public void setContentView(View view) {
        if (contentLayout != null) {
            contentLayout.addView(view);
        }
    }

    public LinearLayout getContentLayout() {
        return contentLayout;
    }
}
