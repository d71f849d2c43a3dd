package com.dordatra.android.controller.activity;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Once the roulette has its width, makes it square and sets its seven honeycomb cells a third of
 * the width each: the amount cell in the middle and the six prize cells around it, clockwise from
 * the top.
 */
class RouletteLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final RaffleActivity activity;
    private final RelativeLayout layout;

    RouletteLayoutListener(RaffleActivity activity, RelativeLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void onGlobalLayout() {
        int width = layout.getWidth();
        if (width == 0) {
            return;
        }
        layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        layout.getLayoutParams().height = width;
        int cell = width / 3;
        place(activity.moneyText, cell, 0, 0);
        TextView[] cells = {activity.prizeOneText, activity.prizeTwoText, activity.prizeThreeText,
                activity.prizeFourText, activity.prizeFiveText, activity.prizeSixText};
        for (int i = 0; i < cells.length; i++) {
            double angle = Math.toRadians(60 * i - 90);
            place(cells[i], cell, (int) (Math.cos(angle) * cell), (int) (Math.sin(angle) * cell));
        }
        layout.requestLayout();
    }

    /**
     * Puts a cell at an offset from the middle of the square.
     */
    private void place(TextView cellView, int cell, int dx, int dy) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(cell, cell);
        params.leftMargin = cell + dx;
        params.topMargin = cell + dy;
        cellView.setLayoutParams(params);
    }
}
