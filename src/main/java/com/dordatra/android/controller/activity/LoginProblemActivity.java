/*
 * Shows help for users who cannot log in, with a button that offers to call the service hotline.
 * The hotline number comes from the application's user constants and is shown in a dialog. The
 * dialog places the call directly or opens the dialer, depending on the call permission. Clicks on
 * the button, the call and the dialog's close are reported to the event trackers.
 */
package com.dordatra.android.controller.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.controller.custom.MyAlertDialog;
import com.dordatra.android.model.entity.UserConstantEntity;
import com.dordatra.android.model.tracking.EventTracker;
import com.dordatra.android.storage.EventReporter;
import com.dordatra.android.view.MyApplication;

public class LoginProblemActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_problem);
        findViewById(R.id.img_close).setOnClickListener(this);
        findViewById(R.id.btn_contact_custom_service).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_close:
                finish();
                break;
            case R.id.btn_contact_custom_service:
                // The dialog is shown only when the constants callback runs. The two events below
                // are sent right away, whether or not the dialog appears.
                MyApplication application = (MyApplication) getApplication();
                application.getUserConstant(new MyApplication.UserConstantCallback() {
                    @Override
                    public void onUserConstantLoaded(UserConstantEntity userConstant) {
                        showCallDialog(R.string.service_hot_line, userConstant.getServiceHotLine());
                    }
                });
                EventReporter.onEvent(this, getString(R.string.event_id_connect_server), getString(R.string.event_id_connect_server), null);
                EventTracker.trackClick(this,getString(R.string.event_id_login_problem));
                break;
            default:
                break;
        }
    }

    /**
     * The number is shown underlined as given, and only the tel URI drops hyphens. For example,
     * "400-123-4567" becomes "tel:4001234567".
     */
    private void showCallDialog(int title, final String number) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_call_mobile, null);

        TextView titleText = (TextView) view.findViewById(R.id.text_title);
        titleText.setText(title);
        TextView contentText = (TextView) view.findViewById(R.id.text_content);
        contentText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        contentText.getPaint().setAntiAlias(true);
        contentText.setText(number);

        MyAlertDialog dialog = new MyAlertDialog(this);
        dialog.setContentView(view);
        dialog.setCenterButton(R.string.call_phone, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // On API 23 and above, the call starts only if CALL_PHONE is already granted;
                // otherwise the dialer opens with the number. The events below are tracked
                // either way.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        Intent intentPhone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number.replace("-", "")));
                        startActivity(intentPhone);
                    } else {
                        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number.replace("-", ""))));
                    }

                } else {
                    Intent intentPhone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number.replace("-", "")));
                    startActivity(intentPhone);
                }

                EventReporter.onEvent(LoginProblemActivity.this, getString(R.string.event_id_connect_server), getString(R.string.event_id_label_call), null);
                EventTracker.trackClick(LoginProblemActivity.this,getString(R.string.event_id_login_call));
            }
        });
        // Tracks a separate event when the dialog is closed without calling.
        dialog.setOnCloseListener(new MyAlertDialog.OnCloseListener() {
            @Override
            public void onClose() {
                EventTracker.trackClick(LoginProblemActivity.this,getString(R.string.event_id_login_problem_close));
            }
        });
        dialog.show();
    }
}
