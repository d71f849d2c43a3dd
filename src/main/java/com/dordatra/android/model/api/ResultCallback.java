/*
 * Three-way outcome listener: no response, success with the full JsonResponse, or failure with
 * just the error message.
 */
package com.dordatra.android.model.api;

import com.dordatra.android.model.network.JsonResponse;

public interface ResultCallback {

    void onNoResponse();

    void onSuccess(JsonResponse response);

    void onFailure(String message);
}
