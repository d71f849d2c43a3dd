/*
 * Handles the version-check reply: on success it reads the data as a SysVersionEntity and asks the
 * home screen to show the update dialog with its intro, "now" flag and download address.
 */
package com.dordatra.android.controller.activity;

import com.dordatra.android.model.entity.SysVersionEntity;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;

/**
 * Offers the newer version the server names; a reply without one offers nothing.
 */
class SysVersionCallback implements ApiClient.ResultCallback {

    private final MainActivity activity;

    SysVersionCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(JsonResponse response) {
        // No reply or a refusal is ignored without any message.
        if (response != null && response.isSuccess()) {
            SysVersionEntity version = response.getObject("data", new SysVersionEntity());
            // A reply whose data yields no entity offers no dialog.
            if (version != null) {
                activity.showSysVersionDialog(version.getIntro(), version.getNow(), version.getUrl());
            }
        }
    }
}
