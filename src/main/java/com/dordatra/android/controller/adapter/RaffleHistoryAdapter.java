package com.dordatra.android.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.ActivityRaffleBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Past draws: period, the number drawn, when, how many groups opened and orders won, and the
 * highest group won.
 */
public class RaffleHistoryAdapter extends BaseAdapter {

    private final Context context;
    private final List<ActivityRaffleBean> draws = new ArrayList<>();

    public RaffleHistoryAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the rows; null clears them.
     */
    public void setData(List<ActivityRaffleBean> data) {
        draws.clear();
        addData(data);
    }

    /**
     * Appends a page; null adds nothing.
     */
    public void addData(List<ActivityRaffleBean> data) {
        if (data != null) {
            draws.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return draws.size();
    }

    @Override
    public Object getItem(int position) {
        return draws.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_act_raffle_history, parent, false);
        }
        ActivityRaffleBean bean = draws.get(position);
        ((TextView) convertView.findViewById(R.id.tv_period)).setText(context.getString(R.string.raffle_period, bean.getSscPeriodNo()));
        ((TextView) convertView.findViewById(R.id.tv_ssc_num)).setText(bean.getSscNum());
        ((TextView) convertView.findViewById(R.id.tv_open_time)).setText(bean.getSscOpenTime());
        ((TextView) convertView.findViewById(R.id.tv_summary)).setText(context.getString(R.string.raffle_open_summary,
                bean.getOpenGroupsSum(), bean.getWinOrdersSum(), bean.getHighestGroup()));
        return convertView;
    }
}
