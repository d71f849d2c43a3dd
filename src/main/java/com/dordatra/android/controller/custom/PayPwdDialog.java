/*
 * Collects digits from the dialog's own number keyboard into a buffer and shows one dot per digit.
 * Each key press edits the buffer and redraws the dots. Once six digits are in, the dialog
 * dismisses and passes the string to the callback. The second constructor adapts a done listener
 * to the same callback, and the title, tip and close-icon setters each have several names that end
 * in one method.
 */
package com.dordatra.android.controller.custom;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.util.DrawableLoader;

import skin.support.content.res.SkinCompatResources;

/**
 * Asks for the six-digit pay password on its own number keys; the sixth digit closes the dialog
 * and hands the password to the callback.
 */
public class PayPwdDialog extends Dialog implements NumberKeyBordView.OnKeyClickListener {

    private static final int PWD_LENGTH = 6;

    private final Callback callback;
    /**
     * Holds the digits typed so far; it never grows past six.
     */
    private final StringBuilder password = new StringBuilder();
    private final TextView titleView;
    private final TextView tipView;
    private final TextView passwordView;
    private final ImageView closeImage;

    public interface Callback {
        void afterInputPwd(String pwd);
    }

    public interface OnPayPwdChangedListener {
        void done(String password);
    }

    public PayPwdDialog(Context context, Callback callback) {
        super(context, R.style.dialog_transparent);
        this.callback = callback;
        setContentView(R.layout.dialog_pay_pwd);
        titleView = (TextView) findViewById(R.id.text_pay_pwd_title);
        tipView = (TextView) findViewById(R.id.text_pay_pwd_tip);
        passwordView = (TextView) findViewById(R.id.text_pay_pwd);
        closeImage = (ImageView) findViewById(R.id.img_pay_pwd_close);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        NumberKeyBordView keyboard = (NumberKeyBordView) findViewById(R.id.keyboard_pay_pwd);
        keyboard.bindKeys();
        // The dialog itself listens to the keyboard, so every key press ends in onKeyClick.
        keyboard.setOnKeyClickListener(this);
    }

    public PayPwdDialog(Context context, final OnPayPwdChangedListener listener) {
        this(context, new Callback() {
            @Override
            public void afterInputPwd(String pwd) {
                listener.done(pwd);
            }
        });
    }

    @Override
    public void onKeyClick(View view, String key) {
        // Delete on an empty buffer does nothing, and digit keys are ignored once six digits are
        // held.
        if (NumberKeyBordView.DELETE_KEY.equals(key)) {
            if (password.length() > 0) {
                password.deleteCharAt(password.length() - 1);
            }
        } else if (password.length() < PWD_LENGTH) {
            password.append(key);
        }
        // Dots are joined by spaces and the trailing space is trimmed, so three digits show as "●
        // ● ●".
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < password.length(); i++) {
            dots.append("● ");
        }
        passwordView.setText(dots.toString().trim());
        // The dialog closes before the callback runs, and the callback always receives exactly six
        // characters.
        if (password.length() == PWD_LENGTH) {
            dismiss();
            if (callback != null) {
                callback.afterInputPwd(password.toString());
            }
        }
    }

    public void setTitleText(int title, int color) {
        titleView.setText(title);
        // The colour id is resolved through the skin resources, so the colour of the current skin
        // is used.
        titleView.setTextColor(SkinCompatResources.getInstance().getColor(color));
    }

    public void setTitleWithColor(int title, int color) {
        setTitleText(title, color);
    }

    public void setTitle(int title, int color) {
        setTitleText(title, color);
    }

    /**
     * A line under the title; empty text hides it.
     */
    public void setTip(String tip) {
        // TextUtils.isEmpty treats both null and zero-length text as empty, so either one hides
        // the tip.
        tipView.setVisibility(TextUtils.isEmpty(tip) ? View.GONE : View.VISIBLE);
        tipView.setText(tip);
    }

    public void setMessage(String message) {
        setTip(message);
    }

    public void setErrorTips(String tips) {
        setTip(tips);
    }

    public void setErrorMessage(String message) {
        setTip(message);
    }

    /**
     * The close icon as the drawable of that name.
     */
    public void setCloseIcon(String drawableName) {
        // The drawable is looked up by its name through the app's loader, not by a resource id.
        closeImage.setImageDrawable(DrawableLoader.getInstance().getDrawable(drawableName));
    }

    public void setCloseTag(String drawableName) {
        setCloseIcon(drawableName);
    }
}
