package com.dordatra.android.controller.activity;

import android.widget.TextView;

/**
 * Turns the roulette while a draw is pending: the lit cell moves on to the next prize cell every
 * 100 ms until LotteryCallback removes it from the handler.
 */
class PollRunnable implements Runnable {

    private final RaffleActivity activity;

    PollRunnable(RaffleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        TextView[] cells = {activity.prizeOneText, activity.prizeTwoText, activity.prizeThreeText,
                activity.prizeFourText, activity.prizeFiveText, activity.prizeSixText};
        cells[activity.selectedIndex].setBackgroundDrawable(activity.honeycombDrawable);
        activity.selectedIndex = (activity.selectedIndex + 1) % cells.length;
        cells[activity.selectedIndex].setBackgroundDrawable(activity.honeycombAltDrawable);
        activity.handler.postDelayed(this, 100);
    }
}
