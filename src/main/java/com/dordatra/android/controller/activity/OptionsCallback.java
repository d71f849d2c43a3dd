/*
 * Fills the raffle roulette with the server's prize options: a success passes the options of the
 * reply's data to the screen, a refusal shows its message, and no reply leaves the roulette
 * unchanged.
 */
package com.dordatra.android.controller.activity;

import android.widget.Toast;

import com.dordatra.android.model.entity.LotteryEntity;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;

/**
 * Writes the roulette's prizes into its cells.
 */
class OptionsCallback implements ApiClient.ResultCallback {

    private final RaffleActivity activity;

    OptionsCallback(RaffleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(JsonResponse response) {
        if (response != null) {
            if (response.isSuccess()) {
                // The blank LotteryEntity is what the data object is read into before its options
                // are taken.
                activity.showOptions(response.getObject("data", new LotteryEntity()).getOptions());
            } else {
                Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
