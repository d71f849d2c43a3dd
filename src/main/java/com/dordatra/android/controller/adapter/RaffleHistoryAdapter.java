/*
 * Fills one row per past draw from the draw's record, using the layout given to the parent adapter
 * in the constructor; bind receives the row view and the draw that belongs to it.
 */
package com.dordatra.android.controller.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.ActivityRaffleBean;

/**
 * Past draws: period, the number drawn, when, how many groups opened and orders won, and the
 * highest group won.
 */
public class RaffleHistoryAdapter extends PageAdapter<ActivityRaffleBean> {

    public RaffleHistoryAdapter(Context context) {
        super(context, R.layout.item_act_raffle_history);
    }

    /**
     * The period and the summary are built from format strings, so the three counts fill the
     * raffle_open_summary placeholders in this order: open groups, winning orders, highest group.
     */
    @Override
    void bind(View row, ActivityRaffleBean bean, int position) {
        ((TextView) row.findViewById(R.id.tv_period)).setText(context.getString(R.string.raffle_period, bean.getSscPeriodNo()));
        ((TextView) row.findViewById(R.id.tv_ssc_num)).setText(bean.getSscNum());
        ((TextView) row.findViewById(R.id.tv_open_time)).setText(bean.getSscOpenTime());
        ((TextView) row.findViewById(R.id.tv_summary)).setText(context.getString(R.string.raffle_open_summary,
                bean.getOpenGroupsSum(), bean.getWinOrdersSum(), bean.getHighestGroup()));
    }
}
