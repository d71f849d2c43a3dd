package com.dordatra.android.controller.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Lets the next tab change animate once this slide has ended.
 */
class ActivitiesTitleAnimatorListener extends AnimatorListenerAdapter {

    private final ActivitiesActivity activity;

    ActivitiesTitleAnimatorListener(ActivitiesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.animationAllowed = true;
    }
}
