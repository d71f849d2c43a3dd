/*
 * Shows the outcome of a QR authorization from two Intent extras, the message text and a success
 * flag. The success value picks the icon and the message colour: purple with the success icon, or
 * red with the fail icon. A missing flag reads as false, so the failure styling is shown. The left
 * bar button closes the screen.
 */
package com.dordatra.android.controller.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordatra.android.R;

/**
 * Description 二维码授权 结果页
 */
public class QRAuthenActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_authen);
        setLeftBar(R.drawable.login_close, "", true);
        setTitle(R.string.authentication);
        findViewById(R.id.layout_title_bar).setBackgroundResource(R.color.btn_purple);

        String message = getIntent().getStringExtra("result");
        // If "result" is absent, message is null and the text view is left with no text.
        boolean success = getIntent().getBooleanExtra("success", false);
        TextView messageText = (TextView)findViewById(R.id.text_message);
        ImageView icon = (ImageView)findViewById(R.id.img_icon);
        if (success) {
            icon.setImageResource(R.drawable.icon_auth_success);
            messageText.setTextColor(getResources().getColor(R.color.btn_purple));
        } else {
            icon.setImageResource(R.drawable.icon_auth_fail);
            messageText.setTextColor(getResources().getColor(R.color.text_red));
        }
        messageText.setText(message);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_bar_left:
                finish();
                break;
        }
    }
}
