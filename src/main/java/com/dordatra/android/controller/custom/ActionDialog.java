/*
 * Maps the older dialog calls onto MyAlertDialog. The title setters show and fill the title view,
 * and every message setter passes straight to setMessage. Positive goes to the right button,
 * negative and cancel to the left, and confirm and single to the centre. View listeners are
 * wrapped by closing, so they still receive the button view they were set on.
 */
package com.dordatra.android.controller.custom;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.dordatra.android.R;

/**
 * MyAlertDialog as the older screens call it: a title line, and buttons under their names there.
 * Positive and negative buttons take a View.OnClickListener and close the dialog before it runs;
 * the others take a DialogInterface.OnClickListener, which closes the dialog itself.
 */
public class ActionDialog extends MyAlertDialog {

    public ActionDialog(Context context) {
        super(context);
    }

    public void setDialogTitle(int title) {
        // The resource id is resolved to text first, so both overloads end in the same view
        // update.
        setDialogTitle(getContext().getString(title));
    }

    public void setDialogTitle(String title) {
        // Visibility is set on every call, so any title, even an empty string, makes the title
        // line show.
        TextView titleView = (TextView) findViewById(R.id.text_dialog_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
    }

    public void setTitleText(String title) {
        setDialogTitle(title);
    }

    public void setMessageText(String message) {
        setMessage(message);
    }

    public void setMessageResource(int message) {
        setMessage(message);
    }

    public void setContent(int message) {
        setMessage(message);
    }

    public void setContentText(int message) {
        setMessage(message);
    }

    public void setPositiveButton(int text, View.OnClickListener listener) {
        setRightButton(text, closing(listener, R.id.btn_right));
    }

    public void setNegativeButton(int text, View.OnClickListener listener) {
        setLeftButton(text, closing(listener, R.id.btn_left));
    }

    public void setConfirmButton(int text, DialogInterface.OnClickListener listener) {
        setCenterButton(text, listener);
    }

    public void setSingleButton(String text, DialogInterface.OnClickListener listener) {
        setCenterButton(text, listener);
    }

    public void setCancelButton(int text, DialogInterface.OnClickListener listener) {
        setLeftButton(text, listener);
    }

    /**
     * Turns a View listener into a dialog listener. It dismisses first, then calls the listener
     * with the button's view, looked up by the given id, so code that inspects the clicked view
     * gets the real button. A null listener only dismisses.
     */
    private DialogInterface.OnClickListener closing(final View.OnClickListener listener, final int button) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
                if (listener != null) {
                    listener.onClick(findViewById(button));
                }
            }
        };
    }
}
