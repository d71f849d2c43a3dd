package com.dordatra.android.controller.activity;

import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.view.MyApplication;

/**
 * Offers the located city when it differs from the current one; where the server knows no city
 * for the place and none is set yet, the city list opens.
 */
class LocalCityCallback implements ApiClient.ResultCallback {

    private final MainActivity activity;

    LocalCityCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(JsonResponse response) {
        if (response == null) {
            return;
        }
        if (response.isSuccess()) {
            String cityCode = response.getString("data");
            if (MyApplication.currentCity == null) {
                activity.showCityConfirmDialog(cityCode, "");
            } else if (!cityCode.equals(MyApplication.currentCity.getCityCode())) {
                activity.showCityConfirmDialog(cityCode, MyApplication.currentCity.getCityName());
            }
        } else if (MyApplication.currentCity == null) {
            activity.openCityPicker();
        }
    }
}
