/*
 * Applies each frame of a value animator to the exchange screen's title layout by writing the
 * animated value as its top margin.
 */
package com.dordatra.android.controller.activity;

import android.animation.ValueAnimator;
import android.widget.LinearLayout;

/**
 * Each animated value becomes the title bar's top margin.
 */
class ExchangeTitleUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    private final ExchangeActivity activity;

    ExchangeTitleUpdateListener(ExchangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) activity.titleLayout.getLayoutParams();
        // The animator must produce Integer values, or this cast fails. The left, right and bottom
        // margins are reset to 0 on each frame.
        params.setMargins(0, (Integer) animation.getAnimatedValue(), 0, 0);
        // Assigning the params back requests a new layout with the changed margin.
        activity.titleLayout.setLayoutParams(params);
    }
}
