package com.dordatra.android.controller.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.dordatra.android.model.entity.UserConstantEntity;

/**
 * Calls the service hotline as the login help screen does: dashes dropped, and on API 23 and
 * above only with the call permission granted; without it the dialer opens with the number.
 */
class CallPhoneCallback implements DialogInterface.OnClickListener {

    private final MyInfoActivity activity;
    private final UserConstantEntity entity;

    CallPhoneCallback(MyInfoActivity activity, UserConstantEntity entity) {
        this.activity = activity;
        this.entity = entity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (Build.VERSION.SDK_INT < 23
                || activity.checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + entity.getServiceHotLine().replace("-", ""))));
        } else {
            activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + entity.getServiceHotLine().replace("-", ""))));
        }
    }
}
