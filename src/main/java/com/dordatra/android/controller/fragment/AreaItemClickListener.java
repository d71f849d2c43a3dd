package com.dordatra.android.controller.fragment;

import android.view.View;
import android.widget.AdapterView;

/**
 * A county picked in the popup's first column: the second column shows its business districts,
 * none of them chosen yet.
 */
class AreaItemClickListener implements AdapterView.OnItemClickListener {

    private final ExchangeMerchantFragment fragment;

    AreaItemClickListener(ExchangeMerchantFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.areaAdapter.setSelectedPosition(position);
        fragment.marketAdapter.setData(fragment.counties.get(position).getDistricts());
        fragment.marketAdapter.setSelectedPosition(-1);
    }
}
