package com.dordatra.android.controller.activity;

import android.animation.ValueAnimator;

/**
 * Moves the title bar up by the animated value, in pixels.
 */
class ActivitiesTitleUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    private final ActivitiesActivity activity;

    ActivitiesTitleUpdateListener(ActivitiesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        activity.titleLayout.setTranslationY(-(Integer) animation.getAnimatedValue());
    }
}
