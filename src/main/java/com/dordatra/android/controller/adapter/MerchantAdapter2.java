package com.dordatra.android.controller.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.MerchantEntity;
import com.dordatra.android.model.network.ApiClient;

/**
 * The merchants where spending earns coins: logo, name, the share returned, and either the
 * distance (the nearby list) or the district. The last row says so while a further page loads.
 * A null list (an empty page) leaves the list empty.
 */
public class MerchantAdapter2 extends PageAdapter<MerchantEntity> {

    private boolean loading;
    private boolean showDistance;

    public MerchantAdapter2(Context context) {
        super(context, R.layout.item_merchant);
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
    void bind(View row, MerchantEntity merchant, int position) {
        int logoSize = context.getResources().getDimensionPixelSize(R.dimen.merchant_logo_size);
        ApiClient.loadImage(logoSize, logoSize, (ImageView) row.findViewById(R.id.img_logo), ImageView.ScaleType.FIT_XY, merchant.getLogo());
        ((TextView) row.findViewById(R.id.tv_name)).setText(merchant.getMerchantName());
        ((TextView) row.findViewById(R.id.tv_district)).setText(showDistance
                ? context.getString(R.string.merchant_distance, merchant.getDistance()) : merchant.getDistrictName());
        ((TextView) row.findViewById(R.id.tv_address)).setText(context.getString(R.string.merchant_return_percent, merchant.getReturnPercent()));
        ((TextView) row.findViewById(R.id.tv_loading)).setVisibility(loading && position == items.size() - 1 ? View.VISIBLE : View.GONE);
    }
}
