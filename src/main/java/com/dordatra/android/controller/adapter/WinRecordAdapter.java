package com.dordatra.android.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.WinRecordBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's wins: the group, the prize, the winning code and when it won.
 */
public class WinRecordAdapter extends BaseAdapter {

    private final Context context;
    private final List<WinRecordBean> records = new ArrayList<>();

    public WinRecordAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the rows; null clears them.
     */
    public void setData(List<WinRecordBean> data) {
        records.clear();
        if (data != null) {
            records.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * The win at the row, or null past the rows.
     */
    public WinRecordBean getRecord(int position) {
        return position >= 0 && position < records.size() ? records.get(position) : null;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return getRecord(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_win_record, parent, false);
        }
        WinRecordBean bean = records.get(position);
        ((TextView) convertView.findViewById(R.id.tv_group)).setText(bean.getGroupName());
        ((TextView) convertView.findViewById(R.id.tv_prize)).setText(bean.getPrizeInfo());
        ((TextView) convertView.findViewById(R.id.tv_code)).setText(bean.getWinLotteryNo());
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(bean.getWinTime());
        return convertView;
    }
}
