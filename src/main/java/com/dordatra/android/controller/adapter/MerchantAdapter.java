/*
 * Lists MerchantEntity rows and, while showFooter is set, one extra footer row after them. Rows
 * and footer are two view types, so the list recycles each only into its own layout, and getView
 * chooses by comparing the position with the merchant count. setList clears the rows and then
 * appends through appendList. setLoading switches the footer text between loading and end, and
 * each setter redraws the list.
 */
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
 * The exchange merchants: logo, name, district and address. With the footer on (the nearby list)
 * a last row tells whether a page is still loading or the nearby merchants end there.
 */
public class MerchantAdapter extends BaseAdapter {

    private final Context context;
    private final List<MerchantEntity> merchants = new ArrayList<>();
    /**
     * Read only by the footer: true shows loading_more, false shows nearby_merchant_end.
     */
    private boolean loading;
    private boolean showFooter;

    public MerchantAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list (an empty page) leaves the list empty.
     */
    public void setList(List<MerchantEntity> list) {
        merchants.clear();
        appendList(list);
    }

    public void appendList(List<MerchantEntity> list) {
        if (list != null) {
            merchants.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        notifyDataSetChanged();
    }

    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With 10 merchants and the footer on this gives 11, and the footer sits at position 10,
        // the merchant count.
        return merchants.size() + (showFooter ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        // The footer position has no merchant, so it gives null.
        return position < merchants.size() ? merchants.get(position) : null;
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
        return position < merchants.size() ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A position at or past the merchant count can only be the footer, which matches type 1 in
        // getItemViewType.
        if (position >= merchants.size()) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_merchant_footer, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.tv_footer)).setText(loading ? R.string.loading_more : R.string.nearby_merchant_end);
            return convertView;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_merchant, parent, false);
        }
        MerchantEntity merchant = merchants.get(position);
        // The logo is loaded square, at merchant_logo_size pixels in both width and height.
        int logoSize = context.getResources().getDimensionPixelSize(R.dimen.merchant_logo_size);
        ApiClient.loadImage(logoSize, logoSize, (ImageView) convertView.findViewById(R.id.img_logo), ImageView.ScaleType.FIT_XY, merchant.getLogo());
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(merchant.getMerchantName());
        ((TextView) convertView.findViewById(R.id.tv_district)).setText(merchant.getDistrictName());
        ((TextView) convertView.findViewById(R.id.tv_address)).setText(merchant.getAddress());
        return convertView;
    }
}
