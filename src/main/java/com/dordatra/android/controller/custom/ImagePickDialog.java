/*
 * Builds a dialog with gallery, camera and cancel rows, all routed to one click handler. The
 * handler picks the listener stored for the clicked row and hands it the dialog, so the listener
 * decides when to close it. With no listener for that row, the dialog just closes. The window is
 * placed at the bottom at full width when the dialog is created.
 */
package com.dordatra.android.controller.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.dordatra.android.R;

/**
 * Bottom dialog offering the gallery or the camera as the source of a picture. Each choice hands
 * the dialog to its listener, which starts the picker and dismisses it; cancel without a listener
 * only dismisses.
 */
public class ImagePickDialog extends Dialog implements View.OnClickListener {

    private ImagePickListener galleryListener;
    private ImagePickListener cameraListener;
    private ImagePickListener cancelListener;

    public ImagePickDialog(Context context) {
        // The content view is set in the constructor, so the three rows are wired before the
        // dialog is ever shown.
        super(context, R.style.dialog_transparent);
        setContentView(R.layout.dialog_image_pick);
        findViewById(R.id.tv_gallery).setOnClickListener(this);
        findViewById(R.id.tv_camera).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    /**
     * Window attributes are changed here, once the window exists, so gravity and width override
     * what the style gives; height is left unchanged.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }

    public void setGalleryListener(ImagePickListener listener) {
        this.galleryListener = listener;
    }

    public void setCameraListener(ImagePickListener listener) {
        this.cameraListener = listener;
    }

    public void setCancelListener(ImagePickListener listener) {
        this.cancelListener = listener;
    }

    @Override
    public void onClick(View v) {
        ImagePickListener listener;
        // Any id other than gallery or camera, which in this layout means the cancel row, uses the
        // cancel listener.
        switch (v.getId()) {
            case R.id.tv_gallery:
                listener = galleryListener;
                break;
            case R.id.tv_camera:
                listener = cameraListener;
                break;
            default:
                listener = cancelListener;
                break;
        }
        // A listener that does not call dismiss on the dialog it receives leaves the dialog open.
        if (listener != null) {
            listener.onPick(this);
        } else {
            dismiss();
        }
    }

    public interface ImagePickListener {
        void onPick(Dialog dialog);
    }
}
