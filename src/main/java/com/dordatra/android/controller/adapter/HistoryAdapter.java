package com.dordatra.android.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.LotteryHistoryBean;
import com.dordatra.android.util.FormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The small-money draws made: where the chance came from, its amount, when it was drawn and
 * whether it won.
 */
public class HistoryAdapter extends BaseAdapter {

    private final Context context;
    private final List<LotteryHistoryBean> records = new ArrayList<>();

    public HistoryAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the rows; null clears them.
     */
    public void setData(List<LotteryHistoryBean> data) {
        records.clear();
        addData(data);
    }

    /**
     * Appends a page; null adds nothing.
     */
    public void addData(List<LotteryHistoryBean> data) {
        if (data != null) {
            records.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_raffle_history, parent, false);
        }
        LotteryHistoryBean bean = records.get(position);
        ((TextView) convertView.findViewById(R.id.tv_merchant)).setText(bean.getMerchantName());
        ((TextView) convertView.findViewById(R.id.tv_money)).setText(context.getString(R.string.raffle_amount, bean.getSmallMoney()));
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(FormatUtils.formatDateTime(bean.getLotteryTime()));
        ((TextView) convertView.findViewById(R.id.tv_state)).setText("1".equals(bean.getLotteryState()) ? R.string.raffle_won : R.string.raffle_not_won);
        return convertView;
    }
}
