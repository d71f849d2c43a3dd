/*
 * Backs a product list with three kinds of row: a full-size blank page when there are no products,
 * one row per product, and an optional footer at the end. Until the first setProducts or
 * appendProducts call, the loading flag keeps the count at zero, so the list shows nothing at all
 * rather than the blank page. Both the row kind and the count are worked out from the product list
 * size and the footer flag. Each setter calls notifyDataSetChanged so the list asks for both
 * again.
 */
package com.dordatra.android.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.ProductBean;

import java.util.ArrayList;
import java.util.List;
import skin.support.content.res.SkinCompatResources;

public class ExchangeAdapter extends BaseAdapter {

    /**
     * Starts true so that getCount returns 0 before any data arrives; either setter clears it, and
     * nothing sets it back.
     */
    private boolean loading = true;

    private boolean showFooter;

    private List<ProductBean> products = new ArrayList<ProductBean>();

    private Context context;

    public ExchangeAdapter(Context context) {
        this.context = context;
    }

    public void reset() {
    }

    /**
     * Replaces the whole list; a null argument empties it, so getCount returns 1 and the blank
     * page appears.
     */
    public void setProducts(List<ProductBean> products) {
        this.products.clear();
        this.loading = false;
        if (products != null) {
            this.products.addAll(products);
        }
        notifyDataSetChanged();
    }

    /**
     * Adds to the end of the current list; null adds nothing and sends no change notification.
     */
    public void appendProducts(List<ProductBean> products) {
        this.loading = false;
        if (products != null) {
            this.products.addAll(products);
            notifyDataSetChanged();
        }
    }

    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 3 products: positions 0 to 2 give 1 and position 3, the footer, gives 2;
        // with no products every position gives 0.
        return (products.size() == 0) ? 0 : (position < products.size() ? 1 : 2);
    }

    @Override
    public int getViewTypeCount() {
        return 3; // Number of Type of Views we are going to return
    }

    @Override
    public int getCount() {
        // Example: 3 products with the footer on give 4, and with it off give 3; an empty list
        // gives 1 for the blank row.
        return loading ? 0 : (products.size() == 0 ? 1 : (showFooter ? products.size() + 1 : products.size()));
    }

    @Override
    public Object getItem(int position) {
        return getProduct(position);
    }

    /**
     * Only valid for positions below products.size(); the position of the blank row or the footer
     * throws IndexOutOfBoundsException.
     */
    public ProductBean getProduct(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (getItemViewType(position) == 0) {

            if (convertView == null) {
                // Built only when no view is recycled; a reused blank view keeps the image, text
                // and size it got when first created.
                convertView = LayoutInflater.from(context).inflate(R.layout.blank_data, null);
                ImageView img = (ImageView) convertView.findViewById(R.id.img);
                Drawable drawable = SkinCompatResources.getInstance().getDrawable(R.drawable.blankpage_list_bg);
                img.setImageDrawable(drawable);
                ((TextView) convertView.findViewById(R.id.msg)).setText(context.getString(R.string.have_no_goods));
                // Sized to the parent's current width and height so the empty-state page fills the
                // list area.
                convertView.setLayoutParams(new AbsListView.LayoutParams(parent.getWidth(), parent.getHeight()));
            }

        } else if (getItemViewType(position) == 1) {

            ExchangeViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_exchange, null);

                viewHolder = new ExchangeViewHolder();
                viewHolder.logo = (ImageView) convertView.findViewById(R.id.img_logo);
                viewHolder.productName = (TextView) convertView.findViewById(R.id.product_name);
                viewHolder.sellView = (TextView) convertView.findViewById(R.id.sell);
                viewHolder.priceView = (TextView) convertView.findViewById(R.id.pro_price);
                viewHolder.exchangeButton = (Button) convertView.findViewById(R.id.tv_btn);
                viewHolder.sellView = (TextView) convertView.findViewById(R.id.sell);
                viewHolder.soldOutIcon = (ImageView) convertView.findViewById(R.id.sellout);
                viewHolder.sellPointView = (TextView) convertView.findViewById(R.id.tv_sell_point);

                // The holder is stored as the view's tag so that recycled rows skip the
                // findViewById lookups.
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ExchangeViewHolder) convertView.getTag();
            }

        } else {
            if (convertView == null) {
                // The footer row is a plain, empty View.
                convertView = new View(context);
            }
        }
        return convertView;
    }

    class ExchangeViewHolder {

        ImageView logo;

        TextView productName;

        TextView sellView;

        TextView priceView;

        ImageView soldOutIcon;

        Button exchangeButton;

        TextView sellPointView;
    }
}
