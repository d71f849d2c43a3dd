/*
 * Lists UserLotteryCodeBean rows through EmptyRowAdapter, which adds a placeholder row while the
 * list is empty. bind fills in the code, the order number inside lottery_order_no and the
 * formatted order time.
 */
package com.dordatra.android.controller.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.UserLotteryCodeBean;
import com.dordatra.android.util.FormatUtils;

/**
 * The user's lottery codes, each with its order; with no code, one row of type 0 says so.
 */
public class LotteryCodeAdapter2 extends EmptyRowAdapter<UserLotteryCodeBean> {

    public LotteryCodeAdapter2(Context context) {
        super(context, R.layout.item_lottery_code, R.layout.item_lottery_empty, 0);
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Reads items directly, unlike getItem, so the position must lie inside the list: on an empty
     * list even the placeholder's position 0 throws IndexOutOfBoundsException.
     */
    public UserLotteryCodeBean getLotteryCode(int position) {
        return items.get(position);
    }

    @Override
    void bind(View row, UserLotteryCodeBean bean, int position) {
        ((TextView) row.findViewById(R.id.tv_code)).setText(bean.getLotteryNo());
        ((TextView) row.findViewById(R.id.tv_order_no)).setText(context.getString(R.string.lottery_order_no, bean.getOrderNo()));
        ((TextView) row.findViewById(R.id.tv_time)).setText(FormatUtils.formatDateTime(bean.getOrderTime()));
    }
}
