/*
 * Confirm button of the gallery's delete dialog. It rebuilds the adapter's image array without the
 * picture at currentPosition. If nothing is left, it closes through finishWithResult; otherwise it
 * moves the pager and page label to a valid index.
 */
package com.dordatra.android.controller.activity;

import android.content.DialogInterface;

/**
 * Removes the picture shown; when none is left the gallery closes and hands back the empty list.
 */
class GalleryDeleteConfirmListener implements DialogInterface.OnClickListener {

    private final ImageGalleryActivity activity;

    GalleryDeleteConfirmListener(ImageGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        String[] images = activity.pagerAdapter.getImages();
        // The new array is one slot smaller. The copy below skips exactly the current index, which
        // must lie inside the array for every slot to be filled.
        String[] left = new String[images.length - 1];
        // Example: images a, b, c with currentPosition 1 give left = a, c.
        for (int i = 0, j = 0; i < images.length; i++) {
            if (i != activity.currentPosition) {
                left[j++] = images[i];
            }
        }
        activity.pagerAdapter.setImages(left);
        if (left.length == 0) {
            activity.finishWithResult();
            return;
        }
        // This clamps only when the last picture was removed. With 4 images and currentPosition 3,
        // 3 are left and the view moves to index 2. Otherwise the next picture takes the same
        // index.
        activity.currentPosition = Math.min(activity.currentPosition, left.length - 1);
        activity.viewPager.setCurrentItem(activity.currentPosition);
        activity.updatePageNumber(activity.currentPosition);
    }
}
