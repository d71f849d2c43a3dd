package com.dordatra.android.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.GroupLotteryInfoBean;
import com.dordatra.android.model.entity.LotteryCodeInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One lottery code's result in each of its groups: the group, the last number drawn for it and
 * whether the code won, and what. With no result, one row of type 0 says so.
 */
public class LotteryCodeAdapter extends BaseAdapter {

    private final Context context;
    private LotteryCodeInfoBean info;
    private final List<GroupLotteryInfoBean> groups = new ArrayList<>();

    public LotteryCodeAdapter(Context context) {
        this.context = context;
    }

    public void setLotteryInfo(LotteryCodeInfoBean info) {
        this.info = info;
        groups.clear();
        if (info != null && info.getLotteryInfos() != null) {
            groups.addAll(info.getLotteryInfos());
        }
        notifyDataSetChanged();
    }

    /**
     * The code a row belongs to.
     */
    public LotteryCodeInfoBean getLotteryItem(int position) {
        return info;
    }

    @Override
    public int getCount() {
        return groups.isEmpty() ? 1 : groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.isEmpty() ? null : groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return groups.isEmpty() ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_lottery_empty, parent, false);
            }
            return convertView;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_lottery_group, parent, false);
        }
        GroupLotteryInfoBean group = groups.get(position);
        ((TextView) convertView.findViewById(R.id.tv_group)).setText(group.getGroupName());
        TextView drawView = (TextView) convertView.findViewById(R.id.tv_last_code);
        TextView stateView = (TextView) convertView.findViewById(R.id.tv_state);
        if (!"1".equals(group.getOpenState())) {
            drawView.setText(R.string.lottery_not_open);
            stateView.setText("");
        } else {
            drawView.setText(context.getString(R.string.lottery_last_code, group.getLastCode(), group.getLastCodeTime()));
            if (!"1".equals(group.getWinState())) {
                stateView.setText(R.string.raffle_not_won);
            } else if ("1".equals(group.getWinType())) {
                stateView.setText(context.getString(R.string.lottery_won_kb, group.getKbAmount()));
            } else {
                stateView.setText(context.getString(R.string.lottery_won_prize, group.getPrizeName()));
            }
        }
        return convertView;
    }
}
