package com.dordatra.android.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.RaffleOriginalBean;
import com.dordatra.android.util.FormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The payments that gave draw chances: merchant, amount and time.
 */
public class OriginalAdapter extends BaseAdapter {

    private final Context context;
    private final List<RaffleOriginalBean> records = new ArrayList<>();

    public OriginalAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the rows; null clears them.
     */
    public void setData(List<RaffleOriginalBean> data) {
        records.clear();
        addData(data);
    }

    /**
     * Appends a page; null adds nothing.
     */
    public void addData(List<RaffleOriginalBean> data) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_raffle_original, parent, false);
        }
        RaffleOriginalBean bean = records.get(position);
        ((TextView) convertView.findViewById(R.id.tv_merchant)).setText(bean.getMerchantName());
        ((TextView) convertView.findViewById(R.id.tv_money)).setText(context.getString(R.string.raffle_amount, bean.getSmallMoney()));
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(FormatUtils.formatDateTime(bean.getCreateTime()));
        return convertView;
    }
}
