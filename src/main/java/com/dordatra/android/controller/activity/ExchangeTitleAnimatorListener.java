package com.dordatra.android.controller.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * The title may slide again once its slide has ended.
 */
class ExchangeTitleAnimatorListener extends AnimatorListenerAdapter {

    private final ExchangeActivity activity;

    ExchangeTitleAnimatorListener(ExchangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.animationAllowed = true;
    }
}
