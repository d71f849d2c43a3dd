package com.dordatra.android.controller.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordatra.android.R;

/**
 * The message and buttons start hidden or as the layout defines them; each set method makes its
 * view visible.
 */
public class MyAlertDialog extends Dialog {

    private ImageView closeImage;

    private OnCloseListener closeListener;

    private LinearLayout contentLayout;

    private Button leftButton;

    private Button rightButton;

    private Button centerButton;

    private LinearLayout contentContainer;

    private LinearLayout belowLayout;

    TextView messageView;

    public MyAlertDialog(Context context) {
        // Calls the int overload, so the layout becomes the window content. The overridden View
        // overload instead adds views into contentContainer.
        super(context, R.style.dialog_transparent);
        setContentView(R.layout.dialog_myalert);
        closeImage = (ImageView)findViewById(R.id.img_close);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs.
                dismiss();
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
        contentLayout = (LinearLayout)findViewById(R.id.layout_content);

        leftButton = (Button)findViewById(R.id.btn_left);
        rightButton = (Button)findViewById(R.id.btn_right);
        messageView = (TextView)findViewById(R.id.text_message);
        messageView.setVisibility(View.GONE);
        centerButton = (Button)findViewById(R.id.btn_center);

        contentContainer = (LinearLayout)findViewById(R.id.layout_content_view);

        belowLayout = (LinearLayout)findViewById(R.id.layout_below);
    }

    public void setCloseVisible(boolean visible) {
        if (visible) {
            closeImage.setVisibility(View.VISIBLE);
        } else {
            closeImage.setVisibility(View.GONE);
        }
    }

    public void setOnCloseListener(OnCloseListener listener) {
        closeListener = listener;
    }

    /**
     * Runs on the first show. Touching outside does not cancel, but cancelability by the back key
     * is left unchanged here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(layoutParams);
        setCanceledOnTouchOutside(false);
    }

    public void hideCloseButton() {
        closeImage.setVisibility(View.GONE);
    }

    /**
     * Set a top margin of half the close icon's height for the content of alert box.
     */
    private void adjustContentMargin() {
        // The cast requires contentLayout's parent to be a RelativeLayout, and the close image
        // must have a drawable. Example: a 48px icon gives a 24px top margin.
        int maxMargin = closeImage.getDrawable().getIntrinsicHeight();
        RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        relativeParams.setMargins(0, maxMargin / 2, 0, 0);
        contentLayout.setLayoutParams(relativeParams);
    }


    /**
     * This method show a simple message dialog which content is a TextView
     * @param content The string which in the TextView
     */
    public void setMessage(int content) {
        String text = getContext().getString(content);
        setMessage(text);
    }

    /**
     * This method show a simple message dialog which content is a TextView
     * @param content The string which in the TextView
     */
    public void setMessage(String content) {
        // The null check covers a layout that lacks the view id.
        if (messageView != null) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(content);
        }
    }

    /**
     * Shows the left button.
     * @param content The text of button
     * @param listener click listener
     */
    public void setLeftButton(int content, final DialogInterface.OnClickListener listener) {
        String text = getContext().getString(content);
        setLeftButton(text, listener);
    }

    /**
     * Shows the left button.
     * @param content The text of button
     * @param listener click listener
     */
    public void setLeftButton(String content, final DialogInterface.OnClickListener listener) {
        if (leftButton != null) {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(content);
            // Each call replaces the previous listener. A click does not dismiss the dialog, so
            // the listener must do that itself. All three buttons pass 0 as which, so use a
            // separate listener per button.
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(MyAlertDialog.this, 0);
                    }
                }
            });
        }
    }

    /**
     * Shows the right button.
     * @param content The text of button
     * @param listener click listener
     */
    public void setRightButton(int content, final DialogInterface.OnClickListener listener) {
        String text = getContext().getString(content);
        setRightButton(text, listener);
    }

    /**
     * Shows the right button.
     * @param content The text of button
     * @param listener click listener
     */
    public void setRightButton(String content, final DialogInterface.OnClickListener listener) {
        if (rightButton != null) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(content);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(MyAlertDialog.this, 0);
                    }
                }
            });
        }
    }

    /**
     * Shows the center button.
     * @param content The text of button
     * @param listener click listener
     */
    public void setCenterButton(int content, final DialogInterface.OnClickListener listener) {
        String text = getContext().getString(content);
        setCenterButton(text, listener);
    }

    /**
     * Shows the center button.
     * @param content The text of button
     * @param listener click listener
     */
    public void setCenterButton(String content, final DialogInterface.OnClickListener listener) {
        if (centerButton != null) {
            centerButton.setVisibility(View.VISIBLE);
            centerButton.setText(content);
            centerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(MyAlertDialog.this, 0);
                    }
                }
            });
        }
    }

    @Override
    public void setContentView(View view) {
        // Adds rather than replaces, so repeated calls stack views; null is ignored.
        if (view != null) {
            contentContainer.addView(view);
        }
    }

    public interface OnCloseListener {
        void onClose();
    }
}
