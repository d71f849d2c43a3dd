/*
 * Fills payment rows through PageAdapter, which inflates item_raffle_original and calls bind. bind
 * writes the merchant name, the smallMoney amount inside raffle_amount and the creation time
 * through FormatUtils.formatDateTime. Rows are replaced by setData and extended by addData in
 * PageAdapter.
 */
package com.dordatra.android.controller.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.RaffleOriginalBean;
import com.dordatra.android.util.FormatUtils;

/**
 * The payments that gave draw chances: merchant, amount and time.
 */
public class OriginalAdapter extends PageAdapter<RaffleOriginalBean> {

    public OriginalAdapter(Context context) {
        super(context, R.layout.item_raffle_original);
    }

    @Override
    void bind(View row, RaffleOriginalBean bean, int position) {
        ((TextView) row.findViewById(R.id.tv_merchant)).setText(bean.getMerchantName());
        ((TextView) row.findViewById(R.id.tv_money)).setText(context.getString(R.string.raffle_amount, bean.getSmallMoney()));
        ((TextView) row.findViewById(R.id.tv_time)).setText(FormatUtils.formatDateTime(bean.getCreateTime()));
    }
}
