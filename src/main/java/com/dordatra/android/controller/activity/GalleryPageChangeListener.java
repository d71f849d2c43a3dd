package com.dordatra.android.controller.activity;

import android.support.v4.view.ViewPager;

/**
 * Keeps the page shown and its number label in step with the pager.
 */
class GalleryPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    private final ImageGalleryActivity activity;

    GalleryPageChangeListener(ImageGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.currentPosition = position;
        activity.updatePageNumber(position);
    }
}
