/*
 * Negative button of the delete confirmation; it only dismisses the dialog, and the gallery's
 * pictures stay as they were.
 */
package com.dordatra.android.controller.activity;

import android.content.DialogInterface;

/**
 * Keeps the picture.
 */
class GalleryDeleteCancelListener implements DialogInterface.OnClickListener {

    GalleryDeleteCancelListener(ImageGalleryActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
