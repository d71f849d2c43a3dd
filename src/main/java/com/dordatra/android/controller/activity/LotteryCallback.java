package com.dordatra.android.controller.activity;

import android.widget.Toast;

import com.dordatra.android.model.entity.LotteryResultEntity;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;

/**
 * Ends a draw: the roulette stops, the button comes back and the result is shown; a refusal shows
 * its message.
 */
class LotteryCallback implements ApiClient.ResultCallback {

    private final RaffleActivity activity;

    LotteryCallback(RaffleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(JsonResponse response) {
        activity.handler.removeCallbacks(activity.pollRunnable);
        activity.raffleButton.setEnabled(true);
        if (response != null) {
            if (response.isSuccess()) {
                activity.showResult(response.getObject("data", new LotteryResultEntity()));
            } else {
                Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
