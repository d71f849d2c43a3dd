/*
 * A centered dialog with a title, a body text and a confirm button that dismisses it. The
 * constructor inflates the layout and finds the views, so setTitleText and setContentText work
 * before show(). onCreate runs on the first show and sizes the window.
 */
package com.dordatra.android.view.activity.dialog;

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
 * Notice of KB earned on an order: a title, a message and a button that closes it.
 */
public class EarnKbDialog extends Dialog {

    private TextView titleView;
    private TextView contentView;

    public EarnKbDialog(Context context) {
        super(context, R.style.dialog_transparent);
        setContentView(R.layout.dialog_earn_kb);
        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.tv_content);
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        // Three quarters of the screen width: a display 1080 pixels wide gives an 810-pixel
        // dialog.
        lp.width = getContext().getResources().getDisplayMetrics().widthPixels * 3 / 4;
        dialogWindow.setAttributes(lp);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setContentText(String content) {
        contentView.setText(content);
    }
}
