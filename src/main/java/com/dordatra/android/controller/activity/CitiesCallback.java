/*
 * Routes the city list reply: a success goes to the activity's CityLoadTask, and anything else
 * ends the loading state and shows the server's message.
 */
package com.dordatra.android.controller.activity;

import android.widget.Toast;

import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;

/**
 * Stores the city list the server sent; a refused or missing reply closes the first-load dialog.
 */
class CitiesCallback implements ApiClient.ResultCallback {

    private final MainActivity activity;
    /**
     * True when a loading dialog is up for this request; only then is it hidden here or passed to
     * the task.
     */
    private final boolean showProgress;

    CitiesCallback(MainActivity activity, boolean showProgress) {
        this.activity = activity;
        this.showProgress = showProgress;
    }

    @Override
    public void onResult(JsonResponse response) {
        if (response != null && response.isSuccess()) {
            activity.new CityLoadTask(response, showProgress).execute();
            return;
        }
        if (showProgress) {
            activity.hideLoading();
        }
        // A missing reply shows no toast.
        if (response != null) {
            Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }
}
