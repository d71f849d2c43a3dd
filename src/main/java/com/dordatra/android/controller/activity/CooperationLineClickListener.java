/*
 * Once user constants are loaded, passes the investment hotline they hold, with the cooperation
 * line title, to the settings screen's call dialog.
 */
package com.dordatra.android.controller.activity;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.UserConstantEntity;
import com.dordatra.android.view.MyApplication;

/**
 * Offers to call the business cooperation line.
 */
class CooperationLineClickListener implements MyApplication.UserConstantCallback {

    private final MainSettingActivity activity;

    CooperationLineClickListener(MainSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUserConstantLoaded(UserConstantEntity result) {
        // The number is read from the result at load time.
        activity.showCallDialog(R.string.cooperation_line, result.getInvestHotLine());
    }
}
