/*
 * Adapts a list of collected shops for a list view, with one full-size placeholder row when there
 * are no shops. replaceShops and appendShops change the backing list and refresh the view. getView
 * binds each shop to a row showing its logo, its name and up to three product tiles. Tapping the
 * shop header opens ShopHomeActivity, and tapping a product tile opens GoodsInfoActivity, each
 * with the tapped item's id as the "id" extra.
 */
package com.dordatra.android.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.CollectionBean;
import com.dordatra.android.model.entity.CollectionShopBean;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.utils.CommonUtils;
import com.dordatra.android.view.activity.GoodsInfoActivity;
import com.dordatra.android.view.activity.ShopHomeActivity;

import java.util.ArrayList;
import java.util.List;

public class ShopCollectionAdapter extends BaseAdapter {

    private Context context;
    private List<CollectionShopBean> shops = new ArrayList<>();
    /**
     * Ten dp converted to pixels, used as the left, right and bottom padding of every shop row and
     * as the top padding of the first row.
     */
    private int padding;
    /**
     * Height of each product image: screen width minus 46dp, split across three tiles. For
     * example, a 1080px-wide screen at density 3 gives (1080 - 138) / 3 = 314px.
     */
    private int productImageSize;

    public ShopCollectionAdapter(Context context) {
        this.context = context;
        padding = CommonUtils.dpToPx(10.0F, context);
        productImageSize = (context.getResources().getDisplayMetrics().widthPixels - CommonUtils.dpToPx(46.0F, context)) / 3;
    }

    /**
     * Clears before adding, so a null or empty argument leaves the adapter empty and the
     * placeholder row shows. The view is notified in every case.
     */
    public void replaceShops(List<CollectionShopBean> newShops) {
        shops.clear();
        if (newShops != null && newShops.size() > 0) {
            shops.addAll(newShops);
        }
        notifyDataSetChanged();
    }

    /**
     * Notifies only when something was actually added, so a null or empty page causes no redraw.
     */
    public void appendShops(List<CollectionShopBean> newShops) {
        if (newShops != null && newShops.size() > 0) {
            shops.addAll(newShops);
            notifyDataSetChanged();
        }
    }

    /**
     * Unlike getCount, this returns 0 when the list is empty, so callers can tell real shops apart
     * from the placeholder row.
     */
    public int getShopCount() {
        return shops.size();
    }

    @Override
    public int getCount() {
        // An empty list still reports one row, which getView fills with the empty-state view.
        return shops.size() == 0 ? 1 : shops.size();
    }

    @Override
    public Object getItem(int i) {
        // Always null, and getItemId always returns 0, so list click callbacks cannot identify
        // rows through these. Row clicks are handled by listeners set inside getView.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the placeholder and type 1 a shop row. With getViewTypeCount at 2, the list
        // recycles each type separately, so a shop row is never handed a placeholder view as
        // convertView.
        return shops.size() == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        if (getItemViewType(i) == 0) {
            if (convertView == null) {
                // The placeholder is set up only when first inflated because its icon and text
                // never change.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_empty_view, null);
                // Sized to the parent's width and height at inflation time so it fills the whole
                // list. A recycled placeholder keeps that first size.
                convertView.setLayoutParams(new AbsListView.LayoutParams(parent.getWidth(), parent.getHeight()));
                ((ImageView) convertView.findViewById(R.id.img_icon)).setImageResource(R.drawable.collect_shop_empty);
                ((TextView) convertView.findViewById(R.id.tv_tips)).setText(R.string.collection_shop_empty);
                ((TextView) convertView.findViewById(R.id.tv_sub_tips)).setText(R.string.collection_shop_empty_tips);
            }
        } else {
            ViewHolder holder;
            if (convertView != null) {
                // Relies on the tag set when the row was inflated further down.
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_shop_collection, null);
                holder.layoutShop = (LinearLayout) convertView.findViewById(R.id.layout_shop);
                holder.imgShopIcon = (ImageView) convertView.findViewById(R.id.img_shop_icon);
                holder.tvShopName = (TextView) convertView.findViewById(R.id.tv_shop_name);
                holder.layoutProduct = (LinearLayout) convertView.findViewById(R.id.layout_product);
                holder.layoutProduct1 = (RelativeLayout) convertView.findViewById(R.id.layout_product1);
                holder.imgIcon1 = (ImageView) convertView.findViewById(R.id.img_icon1);
                // Each product image's height is fixed once, at inflation, to productImageSize.
                // Its width comes from the layout file.
                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) holder.imgIcon1.getLayoutParams();
                layoutParams1.height = productImageSize;
                holder.imgIcon1.setLayoutParams(layoutParams1);
                holder.tvPrice1 = (TextView) convertView.findViewById(R.id.tv_price1);
                holder.layoutProduct2 = (RelativeLayout) convertView.findViewById(R.id.layout_product2);
                holder.imgIcon2 = (ImageView) convertView.findViewById(R.id.img_icon2);
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) holder.imgIcon2.getLayoutParams();
                layoutParams2.height = productImageSize;
                holder.imgIcon2.setLayoutParams(layoutParams2);
                holder.tvPrice2 = (TextView) convertView.findViewById(R.id.tv_price2);
                holder.layoutProduct3 = (RelativeLayout) convertView.findViewById(R.id.layout_product3);
                holder.imgIcon3 = (ImageView) convertView.findViewById(R.id.img_icon3);
                RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) holder.imgIcon3.getLayoutParams();
                layoutParams3.height = productImageSize;
                holder.imgIcon3.setLayoutParams(layoutParams3);
                holder.tvPrice3 = (TextView) convertView.findViewById(R.id.tv_price3);
                convertView.setTag(holder);
            }
            // The cast requires the root of item_shop_collection to be a LinearLayout.
            LinearLayout view = (LinearLayout) convertView;
            // Only the first row gets top padding, so consecutive rows are separated by a single
            // bottom padding rather than two.
            if (i == 0) {
                view.setPadding(padding, padding, padding, padding);
            } else {
                view.setPadding(padding, 0, padding, padding);
            }
            final CollectionShopBean shop = shops.get(i);
            // Passes the view's current size, which is 0 by 0 for a row that has not been laid out
            // yet.
            ApiClient.loadImage(holder.imgShopIcon.getWidth(), holder.imgShopIcon.getHeight(), holder.imgShopIcon, ImageView.ScaleType.FIT_XY, shop.getShopLogo());
            holder.tvShopName.setText(shop.getShopName());
            // The listener is replaced on every bind so that it captures the current shop. Without
            // this, a recycled row would open the shop it showed before.
            holder.layoutShop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ShopHomeActivity.class);
                    intent.putExtra("id", shop.getShopId());
                    context.startActivity(intent);
                }
            });
            final List<CollectionBean> productList = shop.getProductList();
            // A shop with no products hides the whole product strip rather than showing three
            // empty tiles.
            if (productList == null || productList.size() == 0 || productList.isEmpty()) {
                holder.layoutProduct.setVisibility(View.GONE);
            } else {
                holder.layoutProduct.setVisibility(View.VISIBLE);
                // All three tiles are reset to INVISIBLE before the loop reveals the filled ones.
                // This stops a recycled row from showing the previous shop's products. INVISIBLE
                // keeps each tile's space, so a single product still takes only the first third.
                holder.layoutProduct1.setVisibility(View.INVISIBLE);
                holder.layoutProduct1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Repeats the size and null checks at click time, so tapping a tile whose
                        // product is absent does nothing.
                        if (productList.size() > 0 && productList.get(0) != null) {
                            Intent intent = new Intent(context, GoodsInfoActivity.class);
                            // The product id is sent as a String built by concatenation. The shop
                            // id above is passed as whatever getShopId returns.
                            intent.putExtra("id", productList.get(0).getProductId() + "");
                            context.startActivity(intent);
                        }
                    }
                });
                holder.layoutProduct2.setVisibility(View.INVISIBLE);
                holder.layoutProduct2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (productList.size() > 1 && productList.get(1) != null) {
                            Intent intent = new Intent(context, GoodsInfoActivity.class);
                            intent.putExtra("id", productList.get(1).getProductId() + "");
                            context.startActivity(intent);
                        }
                    }
                });
                holder.layoutProduct3.setVisibility(View.INVISIBLE);
                holder.layoutProduct3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (productList.size() > 2 && productList.get(2) != null) {
                            Intent intent = new Intent(context, GoodsInfoActivity.class);
                            intent.putExtra("id", productList.get(2).getProductId() + "");
                            context.startActivity(intent);
                        }
                    }
                });
                if (productList != null) {
                    // Walks the whole list but binds only indexes 0 to 2 with non-null products.
                    // For example, a list of A, null, C shows tiles 1 and 3, while tile 2 stays
                    // invisible and blank.
                    for (int j = 0; j < productList.size(); j++) {
                        CollectionBean product = productList.get(j);
                        ImageView imageView = null;
                        TextView textView = null;
                        if (product != null && j < 3) {
                            switch (j) {
                                case 0:
                                    holder.layoutProduct1.setVisibility(View.VISIBLE);
                                    imageView = holder.imgIcon1;
                                    textView = holder.tvPrice1;
                                    break;
                                case 1:
                                    holder.layoutProduct2.setVisibility(View.VISIBLE);
                                    imageView = holder.imgIcon2;
                                    textView = holder.tvPrice2;
                                    break;
                                case 2:
                                    holder.layoutProduct3.setVisibility(View.VISIBLE);
                                    imageView = holder.imgIcon3;
                                    textView = holder.tvPrice3;
                                    break;
                            }
                            ApiClient.loadImage(imageView.getWidth(), imageView.getHeight(), imageView, ImageView.ScaleType.FIT_XY, product.getProductIcon());
                            // The price text is the rmb string resource followed by the sell
                            // price, converted to a String and passed through
                            // CommonUtils.scalePrice.
                            textView.setText(context.getString(R.string.rmb) + CommonUtils.scalePrice(product.getSellPrice() + ""));
                        }
                    }
                }
            }
        }
        return convertView;
    }

    /**
     * Caches the view lookups of a shop row so that rebinding a recycled row skips findViewById.
     * The placeholder row does not use it.
     */
    class ViewHolder {
        LinearLayout layoutShop;
        ImageView imgShopIcon;
        TextView tvShopName;
        LinearLayout layoutProduct;
        RelativeLayout layoutProduct1;
        ImageView imgIcon1;
        TextView tvPrice1;
        RelativeLayout layoutProduct2;
        ImageView imgIcon2;
        TextView tvPrice2;
        RelativeLayout layoutProduct3;
        ImageView imgIcon3;
        TextView tvPrice3;
    }
}
