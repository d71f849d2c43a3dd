/*
 * Dialog button handler that dismisses the dialog and then opens the rating address held in the
 * loaded user constants with a generic view intent.
 */
package com.dordatra.android.controller.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.dordatra.android.model.entity.UserConstantEntity;

/**
 * Opens the app's rating page.
 */
class EvaluateCallback implements DialogInterface.OnClickListener {

    private final MyInfoActivity activity;
    private final UserConstantEntity entity;

    EvaluateCallback(MyInfoActivity activity, UserConstantEntity entity) {
        this.activity = activity;
        this.entity = entity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The URI comes straight from the constants entity, so whichever app answers ACTION_VIEW
        // for that address's scheme shows the page.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(entity.getAndroidDiscussUrl())));
    }
}
