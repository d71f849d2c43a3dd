/*
 * Result listener whose onFailure receives the full JsonResponse instead of just an error message.
 */
package com.dordatra.android.model.api;

import com.dordatra.android.model.network.JsonResponse;

public interface RefundCallback {

    void onNoResponse();

    void onSuccess(JsonResponse response);

    void onFailure(JsonResponse response);
}
