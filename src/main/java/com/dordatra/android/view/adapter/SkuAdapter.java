/*
 * Feeds a ListView of product SKUs held in the list passed to setSkus. Each row wraps an inflated
 * item layout in a MultiSideslipView and adds a thin inset divider, all inside a vertical
 * SideslipOutView. Clicking the row opens the product's detail activity. Clicking the button from
 * showDeleteButton hands that single SKU to the ProductSkuView listener.
 */
package com.dordatra.android.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.controller.custom.MultiSideslipView;
import com.dordatra.android.controller.custom.SideslipOutView;
import com.dordatra.android.model.entity.ProductSkuBean;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.utils.CommonUtils;
import com.dordatra.android.view.activity.GoodsInfoActivity;
import com.dordatra.android.view.fragment.ProductSkuView;

import java.util.ArrayList;
import java.util.List;
import skin.support.content.res.SkinCompatResources;

public class SkuAdapter extends BaseAdapter {
    private Context context;
    private List<ProductSkuBean> skus;
    /**
     * 10dp in pixels, used as the divider's left and right margin.
     */
    private int padding;
    /**
     * May be null; the confirm button then does nothing.
     */
    private ProductSkuView skuListener;

    /**
     * Stores the given list itself; null empties the list through getCount.
     */
    public void setSkus(List<ProductSkuBean> list) {
        skus = list;
        notifyDataSetChanged();
    }

    public SkuAdapter(Context context, ProductSkuView skuListener) {
        this.context = context;
        this.skuListener = skuListener;
        padding = CommonUtils.dpToPx(10, context);
    }

    @Override
    public int getCount() {
        return skus == null ? 0 : skus.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Builds the wrapper, the content and the divider only when no view is recycled; every call
     * rebinds the data and both click listeners for the current SKU.
     */
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        SkuHolder holder;
        SideslipOutView outView;
        if (view != null) {
            outView = (SideslipOutView) view;
            holder = (SkuHolder) outView.getTag();
        } else {
            outView = new SideslipOutView(context);
            outView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            outView.setOrientation(SideslipOutView.VERTICAL);
            holder = new SkuHolder();
            holder.popup = new MultiSideslipView(context);
            // The button returned here is kept in the holder so each binding can replace its click
            // listener.
            holder.confirmButton = holder.popup.showDeleteButton();
            View contentView = LayoutInflater.from(context).inflate(R.layout.item_invalid_sku, holder.popup.getContentView(), false);
            holder.popup.setContentView(contentView);

            holder.iconView = (ImageView) contentView.findViewById(R.id.img_icon);
            holder.nameText = (TextView) contentView.findViewById(R.id.tv_product_name);
            holder.skuInfoText = (TextView) contentView.findViewById(R.id.tv_sku_info);
            holder.countEdit = (EditText) contentView.findViewById(R.id.edt_count);
            outView.addView(holder.popup);

            // A 1dp full-width line below the content, inset by padding on both sides and coloured
            // through the skin resources.
            View divider = new View(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, CommonUtils.dpToPx(1, context));
            params.setMargins(padding, 0, padding, 0);
            divider.setLayoutParams(params);
            divider.setBackgroundColor(SkinCompatResources.getInstance().getColor(R.color.color_accent_gray_light));
            outView.addView(divider);

            outView.setTag(holder);
        }
        final ProductSkuBean sku = skus.get(position);
        ApiClient.loadImage(holder.iconView.getWidth(), holder.iconView.getHeight(), holder.iconView, ImageView.ScaleType.FIT_XY, sku.getIcon());
        holder.nameText.setText(sku.getProductName());
        holder.skuInfoText.setText(sku.getSkuInfo());
        holder.countEdit.setText("" + sku.getNum());
        // Wraps the single SKU in a new one-item list for showStockSkus.
        holder.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (skuListener != null) {
                    List<ProductSkuBean> list = new ArrayList<>();
                    list.add(sku);
                    skuListener.showStockSkus(list);
                }
            }
        });

        // The product id is passed to the detail activity as a string extra.
        outView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, GoodsInfoActivity.class);
                intent.putExtra("id", "" + sku.getProductId());
                context.startActivity(intent);
            }
        });
        return outView;
    }

    class SkuHolder {
        ImageView iconView;
        TextView nameText;
        TextView skuInfoText;
        EditText countEdit;
        MultiSideslipView popup;
        Button confirmButton;
    }
}
