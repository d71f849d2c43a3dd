package com.dordatra.android.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.ExchangeCommodityEntity;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.util.FormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The goods exchanged online for coins: picture, name, price in coins and stock.
 */
public class CommodityAdapter extends BaseAdapter {

    private final Context context;
    private final List<ExchangeCommodityEntity> commodities = new ArrayList<>();

    public CommodityAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list (an empty page) leaves the list empty.
     */
    public void setData(List<ExchangeCommodityEntity> list) {
        commodities.clear();
        addData(list);
    }

    public void addData(List<ExchangeCommodityEntity> list) {
        if (list != null) {
            commodities.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return commodities.size();
    }

    @Override
    public ExchangeCommodityEntity getItem(int position) {
        return commodities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_commodity, parent, false);
        }
        ExchangeCommodityEntity commodity = commodities.get(position);
        int size = context.getResources().getDimensionPixelSize(R.dimen.merchant_logo_size);
        ApiClient.loadImage(size, size, (ImageView) convertView.findViewById(R.id.img_icon), ImageView.ScaleType.FIT_XY, commodity.getIcon());
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(commodity.getProductName());
        ((TextView) convertView.findViewById(R.id.tv_price)).setText(context.getString(R.string.commodity_kb_price, FormatUtils.formatAmount(commodity.getPrice())));
        ((TextView) convertView.findViewById(R.id.tv_stock)).setText(context.getString(R.string.commodity_stock, commodity.getInventory()));
        return convertView;
    }
}
