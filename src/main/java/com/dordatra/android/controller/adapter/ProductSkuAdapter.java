/*
 * Renders product SKU rows, each with an icon, a product name and an "x"-prefixed quantity.
 * setSkus replaces the whole list and refreshes the view, and a null list shows no rows. getItem
 * returns null and every id is 0, so callers get data only through the list they supplied.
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
import com.dordatra.android.model.entity.ProductSkuBean;
import com.dordatra.android.model.network.ApiClient;

import java.util.List;

public class ProductSkuAdapter extends BaseAdapter {

    private Context          context;
    private List<ProductSkuBean> skus;

    public ProductSkuAdapter(Context context) {
        this.context = context;
    }

    public void setSkus(List<ProductSkuBean> skus) {
        // This keeps the caller's list reference, so later changes to that list appear on the next
        // refresh.
        this.skus = skus;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Before setSkus is called, or after it is given null, the adapter shows zero rows.
        return this.skus == null ? 0 : this.skus.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductSkuViewHolder holder = null;
        if (convertView != null) {
            // A recycled row reuses the holder attached at inflation, which avoids repeated
            // findViewById calls.
            holder = (ProductSkuViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_address_support, null);
            holder = new ProductSkuViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.img_icon);
            holder.productName = (TextView) convertView.findViewById(R.id.tv_product_name);
            holder.productCount = (TextView) convertView.findViewById(R.id.tv_product_count);
            convertView.setTag(holder);
        }

        // Positions come from the pager within getCount, so the list is non-null here.
        ProductSkuBean sku = this.skus.get(position);
        ImageView icon = holder.icon;
        // The icon's current laid-out size is passed along; for a row that has not been laid out
        // yet, this size is 0.
        ApiClient.loadImage(icon.getWidth(),icon.getHeight(),icon, ImageView.ScaleType.FIT_XY, sku.getIcon());
        holder.productName.setText(sku.getProductName());
        // A quantity of 3 displays as "x3".
        holder.productCount.setText("x"+ sku.getNum());
        return convertView;
    }

    class ProductSkuViewHolder {
        ImageView icon;
        TextView productName;
        TextView productCount;
    }
}
