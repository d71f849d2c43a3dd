package com.dordatra.android.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.ExchangeCodeBean;
import com.dordatra.android.model.network.ApiRequest;
import com.dordatra.android.util.FormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Exchange codes for goods paid for: the product, the code, the merchant that takes it, until
 * when, and whether it is used. An empty list shows one placeholder row of type 0.
 */
public class ConsumeCodeAdapter extends BaseAdapter {

    private final Context context;
    private final List<ExchangeCodeBean> codes = new ArrayList<>();

    public ConsumeCodeAdapter(Context context) {
        this.context = context;
    }

    public void setCodes(List<ExchangeCodeBean> codes) {
        this.codes.clear();
        addCodes(codes);
    }

    public void addCodes(List<ExchangeCodeBean> codes) {
        this.codes.addAll(codes);
        notifyDataSetChanged();
    }

    public ExchangeCodeBean getCode(int index) {
        return index >= 0 && index < codes.size() ? codes.get(index) : null;
    }

    public void release() {
        codes.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return codes.isEmpty() ? 1 : codes.size();
    }

    @Override
    public Object getItem(int position) {
        return getCode(position);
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
                convertView = LayoutInflater.from(context).inflate(R.layout.seck_kill_emptyview, parent, false);
                ((TextView) convertView.findViewById(R.id.text_message)).setText(R.string.no_exchange_code);
            }
            return convertView;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_exchange_code, parent, false);
        }
        ExchangeCodeBean code = codes.get(position);
        ApiRequest.loadImage(0, 0, (ImageView) convertView.findViewById(R.id.img_logo), ImageView.ScaleType.FIT_XY, code.getProductLogo());
        ((TextView) convertView.findViewById(R.id.tv_product_name)).setText(code.getProductName());
        ((TextView) convertView.findViewById(R.id.tv_code)).setText(code.getExchangeCode());
        ((TextView) convertView.findViewById(R.id.tv_merchant)).setText(code.getMerchantName());
        ((TextView) convertView.findViewById(R.id.tv_expiration)).setText(FormatUtils.formatDate(code.getExpirationTime()));
        TextView state = (TextView) convertView.findViewById(R.id.tv_state);
        // onState: 1 used, 2 not used, -1 expired.
        if ("1".equals(code.getOnState())) {
            state.setText(R.string.being_used);
        } else if ("2".equals(code.getOnState())) {
            state.setText(R.string.un_being_used);
        } else if ("-1".equals(code.getOnState())) {
            state.setText(R.string.past_due);
        } else {
            state.setText("");
        }
        return convertView;
    }
}
