/*
 * Handles the county-list reply for the seckill fragment. The activity's loading view is hidden
 * first. On success the counties go into countyList and the county panel is redrawn; on failure
 * the server message is shown as a toast.
 */
package com.dordatra.android.controller.fragment;

import android.widget.Toast;

import com.dordatra.android.controller.activity.BaseActivity;
import com.dordatra.android.model.entity.CountyEntity;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;

/**
 * The city's counties with their business districts, for the seckill district popup. The wait
 * shown for them ends either way.
 */
class DistrictListCallback implements ApiClient.ResultCallback {

    private final SecKillFragment fragment;

    DistrictListCallback(SecKillFragment fragment, String type) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(JsonResponse response) {
        ((BaseActivity) fragment.getActivity()).hideLoading();
        // A null reply only ends the wait; the panel keeps its old counties.
        if (response == null) {
            return;
        }
        if (response.isSuccess()) {
            // Stored before updateCountyPanel so the panel reads the new list.
            fragment.countyList = response.getList("data", new CountyEntity());
            fragment.updateCountyPanel();
        } else {
            Toast.makeText(fragment.getActivity(), response.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }
}
