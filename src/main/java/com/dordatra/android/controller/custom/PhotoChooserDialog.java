package com.dordatra.android.controller.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * The picture source dialog under the name the prize show screen uses: taking a photo is the
 * camera choice, picking one the gallery choice; either closes the dialog and runs its listener.
 */
public class PhotoChooserDialog extends ImagePickDialog {

    public PhotoChooserDialog(Context context) {
        super(context);
    }

    public void setTakePhotoListener(final View.OnClickListener listener) {
        setCameraListener(new ImagePickListener() {
            @Override
            public void onPick(Dialog dialog) {
                dialog.dismiss();
                listener.onClick(null);
            }
        });
    }

    public void setPickPhotoListener(final View.OnClickListener listener) {
        setGalleryListener(new ImagePickListener() {
            @Override
            public void onPick(Dialog dialog) {
                dialog.dismiss();
                listener.onClick(null);
            }
        });
    }
}
