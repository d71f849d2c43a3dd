/*
 * Fills draw-history rows through PageAdapter, which inflates item_raffle_history and calls bind
 * for each item, with paging done by setData and addData there. bind writes the merchant, the
 * amount inside the raffle_amount string and the formatted draw time. It shows the won label only
 * when lotteryState is "1"; any other value, null included, gives not-won.
 */
package com.dordatra.android.controller.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.LotteryHistoryBean;
import com.dordatra.android.util.FormatUtils;

/**
 * The small-money draws made: where the chance came from, its amount, when it was drawn and
 * whether it won.
 */
public class HistoryAdapter extends PageAdapter<LotteryHistoryBean> {

    public HistoryAdapter(Context context) {
        super(context, R.layout.item_raffle_history);
    }

    @Override
    void bind(View row, LotteryHistoryBean bean, int position) {
        ((TextView) row.findViewById(R.id.tv_merchant)).setText(bean.getMerchantName());
        ((TextView) row.findViewById(R.id.tv_money)).setText(context.getString(R.string.raffle_amount, bean.getSmallMoney()));
        ((TextView) row.findViewById(R.id.tv_time)).setText(FormatUtils.formatDateTime(bean.getLotteryTime()));
        ((TextView) row.findViewById(R.id.tv_state)).setText("1".equals(bean.getLotteryState()) ? R.string.raffle_won : R.string.raffle_not_won);
    }
}
