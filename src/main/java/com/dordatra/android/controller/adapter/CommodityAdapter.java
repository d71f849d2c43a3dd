/*
 * Binds each coin-exchange good into an item_commodity row for PageAdapter: its icon loaded at the
 * merchant logo size, name, price in coins formatted by FormatUtils, and the stock left.
 */
package com.dordatra.android.controller.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.ExchangeCommodityEntity;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.util.FormatUtils;

/**
 * The goods exchanged online for coins: picture, name, price in coins and stock. A null list (an
 * empty page) leaves the list empty.
 */
public class CommodityAdapter extends PageAdapter<ExchangeCommodityEntity> {

    public CommodityAdapter(Context context) {
        super(context, R.layout.item_commodity);
    }

    /**
     * PageAdapter inflates the row and calls this with the entity at the position.
     */
    @Override
    void bind(View row, ExchangeCommodityEntity commodity, int position) {
        // The icon is a square whose side is the merchant_logo_size dimension, converted to
        // pixels.
        int size = context.getResources().getDimensionPixelSize(R.dimen.merchant_logo_size);
        // FIT_XY stretches the image to that square, whatever its own proportions.
        ApiClient.loadImage(size, size, (ImageView) row.findViewById(R.id.img_icon), ImageView.ScaleType.FIT_XY, commodity.getIcon());
        ((TextView) row.findViewById(R.id.tv_name)).setText(commodity.getProductName());
        ((TextView) row.findViewById(R.id.tv_price)).setText(context.getString(R.string.commodity_kb_price, FormatUtils.formatAmount(commodity.getPrice())));
        ((TextView) row.findViewById(R.id.tv_stock)).setText(context.getString(R.string.commodity_stock, commodity.getInventory()));
    }
}
