package com.dordatra.android.controller.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordatra.android.R;

/**
 * Tells that a recharge card went in: a picture and a title, the amount credited with a line
 * after it, and a button that closes the dialog.
 */
public class RechargeSuccessDialog extends Dialog {

    public RechargeSuccessDialog(Context context) {
        super(context, R.style.dialog_transparent);
        setContentView(R.layout.dialog_recharge_success);
        findViewById(R.id.btn_recharge_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setSuccess(int image, String title) {
        ((ImageView) findViewById(R.id.img_recharge_success)).setImageResource(image);
        ((TextView) findViewById(R.id.text_recharge_title)).setText(title);
    }

    public void setDetail(String amount, String detail) {
        ((TextView) findViewById(R.id.text_recharge_amount)).setText(amount);
        ((TextView) findViewById(R.id.text_recharge_detail)).setText(detail);
    }
}
