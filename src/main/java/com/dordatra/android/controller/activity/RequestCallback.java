/*
 * Callbacks for submitting a complaint by type, target type and theme, showing or hiding loading,
 * and receiving a response or error text.
 */
package com.dordatra.android.controller.activity;

import com.dordatra.android.model.network.JsonResponse;

public interface RequestCallback {
    void onSubmit(String complaintType, String beComplaintsType,
                  String complaintsTheme);
    void showLoading();
    void hideLoading();
    void onResponse(JsonResponse response);
    void onError(String errInfo);
}
