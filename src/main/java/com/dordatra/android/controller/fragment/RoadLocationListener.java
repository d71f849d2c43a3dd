package com.dordatra.android.controller.fragment;

import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.dordatra.android.R;
import com.dordatra.android.controller.activity.BaseActivity;
import com.dordatra.android.view.MyApplication;

/**
 * The street row asks to locate again: a fix shows the new street and loads the seckills again
 * from the start.
 */
class RoadLocationListener implements MyApplication.LocationCallback {

    private final SecKillFragment fragment;

    RoadLocationListener(SecKillFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLocated(BDLocation location) {
        ((BaseActivity) fragment.getActivity()).hideLoading();
        fragment.updateLocation(location);
        fragment.pageNum = 1;
        fragment.lastLoadTime = "";
        fragment.loadData();
    }

    @Override
    public void onLocateFailed(BDLocation location) {
        ((BaseActivity) fragment.getActivity()).hideLoading();
        Toast.makeText(fragment.getActivity(), R.string.location_failed_notice, Toast.LENGTH_SHORT).show();
    }
}
