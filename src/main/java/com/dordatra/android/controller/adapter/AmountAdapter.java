package com.dordatra.android.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.RaffleCountBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The roulette's amounts in a square three by three grid: each cell shows an amount with the
 * draws left of it, greyed when none is left; cells past the amounts stay blank.
 */
public class AmountAdapter extends BaseAdapter {

    private static final int CELLS = 9;

    private final Context context;
    private final List<RaffleCountBean> counts = new ArrayList<>();
    private int itemSize;

    public AmountAdapter(Context context) {
        this.context = context;
    }

    /**
     * The side of a square cell in pixels.
     */
    public void setItemSize(int itemSize) {
        this.itemSize = itemSize;
    }

    /**
     * Null clears the grid.
     */
    public void setData(List<RaffleCountBean> data) {
        counts.clear();
        if (data != null) {
            counts.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * The amount of the cell, or null for a blank cell.
     */
    public RaffleCountBean getBean(int position) {
        return position < counts.size() ? counts.get(position) : null;
    }

    @Override
    public int getCount() {
        return CELLS;
    }

    @Override
    public Object getItem(int position) {
        return getBean(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_raffle_amount, parent, false);
            convertView.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
        }
        TextView moneyView = (TextView) convertView.findViewById(R.id.tv_money);
        TextView countView = (TextView) convertView.findViewById(R.id.tv_count);
        RaffleCountBean bean = getBean(position);
        if (bean == null) {
            moneyView.setText("");
            countView.setText("");
            convertView.setEnabled(false);
        } else {
            moneyView.setText(context.getString(R.string.raffle_amount, bean.getSmallMoney()));
            countView.setText(context.getString(R.string.raffle_count_left, bean.getUnLotteryCount()));
            convertView.setEnabled(!"0".equals(bean.getUnLotteryCount()));
        }
        return convertView;
    }
}
