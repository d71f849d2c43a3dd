package com.dordatra.android.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.UserLotteryCodeBean;
import com.dordatra.android.util.FormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's lottery codes, each with its order; with no code, one row of type 0 says so.
 */
public class LotteryCodeAdapter2 extends BaseAdapter {

    private final Context context;
    private final List<UserLotteryCodeBean> codes = new ArrayList<>();

    public LotteryCodeAdapter2(Context context) {
        this.context = context;
    }

    /**
     * Replaces the rows; null clears them.
     */
    public void setData(List<UserLotteryCodeBean> data) {
        codes.clear();
        addData(data);
    }

    /**
     * Appends a page; null adds nothing.
     */
    public void addData(List<UserLotteryCodeBean> data) {
        if (data != null) {
            codes.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        codes.clear();
        notifyDataSetChanged();
    }

    public UserLotteryCodeBean getLotteryCode(int position) {
        return codes.get(position);
    }

    @Override
    public int getCount() {
        return codes.isEmpty() ? 1 : codes.size();
    }

    @Override
    public Object getItem(int position) {
        return codes.isEmpty() ? null : codes.get(position);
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
        return codes.isEmpty() ? 0 : 1;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_lottery_code, parent, false);
        }
        UserLotteryCodeBean bean = codes.get(position);
        ((TextView) convertView.findViewById(R.id.tv_code)).setText(bean.getLotteryNo());
        ((TextView) convertView.findViewById(R.id.tv_order_no)).setText(context.getString(R.string.lottery_order_no, bean.getOrderNo()));
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(FormatUtils.formatDateTime(bean.getOrderTime()));
        return convertView;
    }
}
