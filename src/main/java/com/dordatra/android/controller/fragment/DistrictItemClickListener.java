/*
 * Handles a tap in the county column for the consume-earn or seckill fragment, whichever
 * constructor set its field. The tap marks that county in areaAdapter, fills marketAdapter with
 * the county's districts and clears the district selection.
 */
package com.dordatra.android.controller.fragment;

import android.view.View;
import android.widget.AdapterView;

/**
 * A county picked in the popup's first column: the second column shows its business districts,
 * none of them chosen yet.
 */
class DistrictItemClickListener implements AdapterView.OnItemClickListener {

    private ConsumeEarnFragment consumeFragment;
    private SecKillFragment secKillFragment;

    DistrictItemClickListener(ConsumeEarnFragment fragment) {
        consumeFragment = fragment;
    }

    DistrictItemClickListener(SecKillFragment fragment) {
        secKillFragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the fragment's county list, so that list must be the one the area
        // column shows.
        if (consumeFragment != null) {
            consumeFragment.areaAdapter.setSelectedPosition(position);
            consumeFragment.marketAdapter.setData(consumeFragment.counties.get(position).getDistricts());
            // -1 leaves no row chosen, since an index kept from the previous county would point
            // into a different list.
            consumeFragment.marketAdapter.setSelectedPosition(-1);
        } else {
            secKillFragment.areaAdapter.setSelectedPosition(position);
            secKillFragment.marketAdapter.setData(secKillFragment.countyList.get(position).getDistricts());
            secKillFragment.marketAdapter.setSelectedPosition(-1);
        }
    }
}
