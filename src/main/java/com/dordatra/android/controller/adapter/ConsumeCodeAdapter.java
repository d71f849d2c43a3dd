/*
 * Fills exchange-code rows through the EmptyRowAdapter base. The constructor hands the base the
 * row layout, the empty layout and the no-code message, and bind fills each row with logo,
 * product, code, merchant, formatted expiry and a state label. setCodes clears the rows and then
 * delegates to addCodes, so a first page replaces the rows and later pages append. release empties
 * the list, which brings the placeholder row back.
 */
package com.dordatra.android.controller.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.ExchangeCodeBean;
import com.dordatra.android.model.network.ApiRequest;
import com.dordatra.android.util.FormatUtils;

import java.util.List;

/**
 * Exchange codes for goods paid for: the product, the code, the merchant that takes it, until
 * when, and whether it is used. An empty list shows one placeholder row of type 0.
 */
public class ConsumeCodeAdapter extends EmptyRowAdapter<ExchangeCodeBean> {

    public ConsumeCodeAdapter(Context context) {
        super(context, R.layout.item_exchange_code, R.layout.seck_kill_emptyview, R.string.no_exchange_code);
    }

    public void setCodes(List<ExchangeCodeBean> codes) {
        items.clear();
        addCodes(codes);
    }

    public void addCodes(List<ExchangeCodeBean> codes) {
        items.addAll(codes);
        notifyDataSetChanged();
    }

    /**
     * Goes through getItem, so position 0 gives null while the list is empty and only the
     * placeholder row is shown.
     */
    public ExchangeCodeBean getCode(int index) {
        return getItem(index);
    }

    public void release() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    void bind(View row, ExchangeCodeBean code, int position) {
        ApiRequest.loadImage(0, 0, (ImageView) row.findViewById(R.id.img_logo), ImageView.ScaleType.FIT_XY, code.getProductLogo());
        ((TextView) row.findViewById(R.id.tv_product_name)).setText(code.getProductName());
        ((TextView) row.findViewById(R.id.tv_code)).setText(code.getExchangeCode());
        ((TextView) row.findViewById(R.id.tv_merchant)).setText(code.getMerchantName());
        ((TextView) row.findViewById(R.id.tv_expiration)).setText(FormatUtils.formatDate(code.getExpirationTime()));
        TextView state = (TextView) row.findViewById(R.id.tv_state);
        // onState: 1 used, 2 not used, -1 expired.
        if ("1".equals(code.getOnState())) {
            state.setText(R.string.being_used);
        } else if ("2".equals(code.getOnState())) {
            state.setText(R.string.un_being_used);
        } else if ("-1".equals(code.getOnState())) {
            state.setText(R.string.past_due);
        } else {
            // Any other state, null included, clears the label, so a recycled row does not keep
            // the previous code's state text.
            state.setText("");
        }
    }
}
