/*
 * Shows one LotteryCodeInfoBean as rows of its groups' GroupLotteryInfoBean results, with
 * EmptyRowAdapter's placeholder row when there are none. setLotteryInfo keeps the whole bean and
 * copies its group list into the rows. bind then picks each row's texts from the group's open, win
 * and win-type states.
 */
package com.dordatra.android.controller.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.GroupLotteryInfoBean;
import com.dordatra.android.model.entity.LotteryCodeInfoBean;

/**
 * One lottery code's result in each of its groups: the group, the last number drawn for it and
 * whether the code won, and what. With no result, one row of type 0 says so.
 */
public class LotteryCodeAdapter extends EmptyRowAdapter<GroupLotteryInfoBean> {

    /**
     * Kept only for getLotteryItem, and shared by all rows.
     */
    private LotteryCodeInfoBean info;

    public LotteryCodeAdapter(Context context) {
        super(context, R.layout.item_lottery_group, R.layout.item_lottery_empty, 0);
    }

    public void setLotteryInfo(LotteryCodeInfoBean info) {
        this.info = info;
        items.clear();
        // A null bean or a null group list leaves no rows, so the placeholder row shows.
        if (info != null && info.getLotteryInfos() != null) {
            items.addAll(info.getLotteryInfos());
        }
        notifyDataSetChanged();
    }

    /**
     * The code a row belongs to.
     */
    public LotteryCodeInfoBean getLotteryItem(int position) {
        // Each position returns the same bean, since all rows belong to one code, and the position
        // is not read.
        return info;
    }

    @Override
    void bind(View row, GroupLotteryInfoBean group, int position) {
        ((TextView) row.findViewById(R.id.tv_group)).setText(group.getGroupName());
        TextView drawView = (TextView) row.findViewById(R.id.tv_last_code);
        TextView stateView = (TextView) row.findViewById(R.id.tv_state);
        // Any openState but "1" counts as not yet drawn, and the state text is cleared so a
        // recycled row does not keep a win.
        if (!"1".equals(group.getOpenState())) {
            drawView.setText(R.string.lottery_not_open);
            stateView.setText("");
        } else {
            drawView.setText(context.getString(R.string.lottery_last_code, group.getLastCode(), group.getLastCodeTime()));
            // A won group with winType "1" shows the kb amount; any other win type shows the prize
            // name.
            if (!"1".equals(group.getWinState())) {
                stateView.setText(R.string.raffle_not_won);
            } else if ("1".equals(group.getWinType())) {
                stateView.setText(context.getString(R.string.lottery_won_kb, group.getKbAmount()));
            } else {
                stateView.setText(context.getString(R.string.lottery_won_prize, group.getPrizeName()));
            }
        }
    }
}
