package com.dordatra.android.controller.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.WinRecordBean;

/**
 * The user's wins: the group, the prize, the winning code and when it won.
 */
public class WinRecordAdapter extends PageAdapter<WinRecordBean> {

    public WinRecordAdapter(Context context) {
        super(context, R.layout.item_win_record);
    }

    /**
     * The win at the row, or null past the rows.
     */
    public WinRecordBean getRecord(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public WinRecordBean getItem(int position) {
        return getRecord(position);
    }

    @Override
    void bind(View row, WinRecordBean bean, int position) {
        ((TextView) row.findViewById(R.id.tv_group)).setText(bean.getGroupName());
        ((TextView) row.findViewById(R.id.tv_prize)).setText(bean.getPrizeInfo());
        ((TextView) row.findViewById(R.id.tv_code)).setText(bean.getWinLotteryNo());
        ((TextView) row.findViewById(R.id.tv_time)).setText(bean.getWinTime());
    }
}
