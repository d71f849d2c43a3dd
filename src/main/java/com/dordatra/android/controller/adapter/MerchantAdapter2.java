package com.dordatra.android.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.MerchantEntity;
import com.dordatra.android.model.network.ApiClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The merchants where spending earns coins: logo, name, the share returned, and either the
 * distance (the nearby list) or the district. The last row says so while a further page loads.
 */
public class MerchantAdapter2 extends BaseAdapter {

    private final Context context;
    private final List<MerchantEntity> merchants = new ArrayList<>();
    private boolean loading;
    private boolean showDistance;

    public MerchantAdapter2(Context context) {
        this.context = context;
    }

    /**
     * A null list (an empty page) leaves the list empty.
     */
    public void setData(List<MerchantEntity> list) {
        merchants.clear();
        addData(list);
    }

    public void addData(List<MerchantEntity> list) {
        if (list != null) {
            merchants.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        notifyDataSetChanged();
    }

    public void setShowDistance(boolean showDistance) {
        this.showDistance = showDistance;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return merchants.size();
    }

    @Override
    public MerchantEntity getItem(int position) {
        return merchants.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_merchant, parent, false);
        }
        MerchantEntity merchant = merchants.get(position);
        int logoSize = context.getResources().getDimensionPixelSize(R.dimen.merchant_logo_size);
        ApiClient.loadImage(logoSize, logoSize, (ImageView) convertView.findViewById(R.id.img_logo), ImageView.ScaleType.FIT_XY, merchant.getLogo());
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(merchant.getMerchantName());
        ((TextView) convertView.findViewById(R.id.tv_district)).setText(showDistance
                ? context.getString(R.string.merchant_distance, merchant.getDistance()) : merchant.getDistrictName());
        ((TextView) convertView.findViewById(R.id.tv_address)).setText(context.getString(R.string.merchant_return_percent, merchant.getReturnPercent()));
        ((TextView) convertView.findViewById(R.id.tv_loading)).setVisibility(loading && position == merchants.size() - 1 ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
