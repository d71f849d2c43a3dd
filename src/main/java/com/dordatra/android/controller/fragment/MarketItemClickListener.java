/*
 * Handles a tap in the district column for the exchange-merchant, consume-earn or seckill
 * fragment. The first non-null field, checked in that order, picks the branch. Each branch stores
 * the tapped entry as selectedCounty, marks its row in marketAdapter and closes the popup before
 * starting the load. The seckill branch also writes the district name on the offline tab and
 * recolours the tabs so that only it looks checked.
 */
package com.dordatra.android.controller.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.CountyEntity;

/**
 * A business district picked in the popup's second column: the popup closes and the list loads
 * that district from its first page.
 */
class MarketItemClickListener implements AdapterView.OnItemClickListener {

    private ExchangeMerchantFragment exchangeFragment;
    private ConsumeEarnFragment consumeFragment;
    private SecKillFragment secKillFragment;

    MarketItemClickListener(ExchangeMerchantFragment fragment) {
        exchangeFragment = fragment;
    }

    MarketItemClickListener(ConsumeEarnFragment fragment) {
        consumeFragment = fragment;
    }

    MarketItemClickListener(SecKillFragment fragment) {
        secKillFragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Districts are CountyEntity objects like the counties, so the cast holds for any row of
        // the market adapter.
        CountyEntity market = (CountyEntity) parent.getItemAtPosition(position);
        if (exchangeFragment != null) {
            // The choice is stored before confirmDistrictSelection, so that call sees the new
            // district.
            exchangeFragment.selectedCounty = market;
            exchangeFragment.marketAdapter.setSelectedPosition(position);
            exchangeFragment.popupWindow.dismiss();
            exchangeFragment.confirmDistrictSelection();
        } else if (consumeFragment != null) {
            // Set before onAreaSelected for the same reason.
            consumeFragment.selectedCounty = market;
            consumeFragment.marketAdapter.setSelectedPosition(position);
            consumeFragment.popupWindow.dismiss();
            consumeFragment.onAreaSelected();
        } else {
            secKillFragment.selectedCounty = market;
            secKillFragment.marketAdapter.setSelectedPosition(position);
            secKillFragment.districtPopup.dismiss();
            // getCityName gives the district's own name here, since districts use the county
            // entity type.
            secKillFragment.tvOffline.setText(market.getCityName());
            // Offline takes the checked colour, while all goods and online go back to black.
            secKillFragment.tvOffline.setTextColor(secKillFragment.getResources().getColor(R.color.sek_kill_checked));
            secKillFragment.tvAllGoods.setTextColor(secKillFragment.getResources().getColor(R.color.black));
            secKillFragment.onlineTab.setTextColor(secKillFragment.getResources().getColor(R.color.black));
            // The load runs last, after the popup has closed and the tabs show the choice.
            secKillFragment.loadNearbyArea();
        }
    }
}
