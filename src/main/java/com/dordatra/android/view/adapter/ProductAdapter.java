/*
 * Drives a product list with two layouts, chosen by whether the product list is empty. With
 * products, each position is one product row, plus one footer when hasMore is set. With none, it
 * shows an empty-result notice, a title row, and then the hot products two per row. Nothing shows
 * until setProducts has run once, because it sets the loaded flag that getCount checks.
 * getItemViewType and getCount must agree on these layouts; getView picks a holder and binding per
 * view type, and bindProductRow fills the two-column rows.
 */
package com.dordatra.android.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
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
import com.dordatra.android.controller.activity.LoginActivity;
import com.dordatra.android.model.entity.ProductBean;
import com.dordatra.android.model.entity.SolrCommodity;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.utils.CommonUtils;
import com.dordatra.android.utils.TextStyler;
import com.dordatra.android.view.activity.GoodsInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class ProductAdapter extends BaseAdapter {

    /**
     * Current result list; setProducts replaces it and appendProducts extends it.
     */
    private List<ProductBean> products = new ArrayList<ProductBean>();
    // 无搜索结果时展示的商品，最多4个
    private List<ProductBean> hotProducts = new ArrayList<ProductBean>();

    private Context context;
    /**
     * Adds one footer position after the products when true; it has no effect while the product
     * list is empty.
     */
    private boolean hasMore;
    private int page;
    /**
     * False until the first setProducts call, and getCount returns 0 until then, so a list that
     * has not loaded yet is not shown as an empty search result.
     */
    private boolean loaded;
    /**
     * Suppresses the self-support badge on product rows only; the hot rows in bindProductRow do
     * not check it.
     */
    private boolean hideSelfSupport;
    private TextStyler viewHelper;

    public ProductAdapter(Context context) {
        this.context = context;
        viewHelper = new TextStyler(context);
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // Width of one of two columns: screen width less three 8dp gaps, halved. For a 1080px
        // screen where 8dp is 24px: (1080 - 72) / 2 = 504px.
        itemWidth = (width - CommonUtils.dpToPx(8, context) * 3) / 2;
    }

    public void setProducts(List<ProductBean> products, int page) {
        this.page = page;
        this.products.clear();
        // Marks the first load done even for a null list, which then switches the adapter to its
        // empty-result layout.
        loaded = true;
        if (products != null) {
            this.products.addAll(products);
        }
        notifyDataSetChanged();
    }

    public void setHotProducts(List<ProductBean> list) {
        hotProducts.clear();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                // Only the first four entries are kept, which getCount turns into at most two
                // paired rows.
                if (i < 4) {
                    hotProducts.add(list.get(i));
                }
            }
        }
        notifyDataSetChanged();
    }

    public void appendProducts(List<ProductBean> products, int page) {
        // Page is updated even when products is null, but the view refreshes only when rows were
        // added; loaded is not set here, so setProducts must have run first for anything to show.
        this.page = page;
        if (products != null) {
            this.products.addAll(products);
            notifyDataSetChanged();
        }
    }

    public void setHideSelfSupport(boolean hide) {
        // Refreshes so that visible product rows redraw with or without the badge.
        hideSelfSupport = hide;
        notifyDataSetChanged();
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        notifyDataSetChanged();
    }

    public List<ProductBean> getProducts() {
        // Returns the live list, so changes made through it show only after a notifyDataSetChanged
        // call.
        return products;
    }

    @Override
    public int getViewTypeCount() {
        // ListView needs every getItemViewType result to fall in 0 to count-1; the five constants
        // below are 0 to 4.
        return 5;
    }

    private static final int VIEW_EMPTY = 0;
    private static final int VIEW_PRODUCT = 1;
    private static final int VIEW_HOT = 2;
    private static final int VIEW_ROW = 3;
    private static final int VIEW_MORE = 4;
    private int itemWidth;

    @Override
    public int getItemViewType(int position) {
        // Empty results: position 0 is the notice, 1 is the hot title, and 2 onward are the paired
        // hot rows. Otherwise, positions past the last product are the footer.
        if (products.size() == 0) {
            return position == 0 ? VIEW_EMPTY :
                    (position == 1 ? VIEW_HOT : VIEW_ROW);
        } else if (position >= products.size()) {
            return VIEW_MORE;
        }
        return VIEW_PRODUCT;
    }

    @Override
    public int getCount() {
        if (!loaded) {
            return 0;
        }
        if (products.size() == 0) {
            // Two fixed rows plus the hot products two per row, rounded up: 3 hot items give 2 + 1
            // + 1 = 4 positions, and 0 items give 2.
            int count = 2 + hotProducts.size() / 2;
            if (hotProducts.size() % 2 > 0) {
                count++;
            }
            return count;
        }
        // The footer is counted only when hasMore is set.
        return (hasMore ? products.size() + 1 : products.size());
    }

    public ProductBean getProduct(int index) {
        return products.get(index);
    }

    @Override
    public Object getItem(int i) {
        // Valid only at product positions; at the footer or in the empty layout, products.get
        // throws for the out-of-range index.
        return getProduct(i);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int i, View convertView, final ViewGroup viewGroup) {
        if (getItemViewType(i) == VIEW_EMPTY) {
            EmptyViewHolder holder;
            if (convertView != null) {
                holder = (EmptyViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_empty_view, null);
                holder = new EmptyViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.img_icon);
                holder.tipsText = (TextView) convertView.findViewById(R.id.tv_tips);
                holder.subTipsText = (TextView) convertView.findViewById(R.id.tv_sub_tips);
                convertView.setTag(holder);
            }

            // The notice content is fixed, so it is set on every bind regardless of i.
            holder.icon.setImageResource(R.drawable.not_found);
            holder.tipsText.setText(R.string.im_sorry);
            holder.subTipsText.setText(R.string.search_not_product);
        } else if (getItemViewType(i) == VIEW_PRODUCT) {
            KillViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_kill, null);
                holder = new KillViewHolder();
                holder.logo = (ImageView) convertView.findViewById(R.id.img_logo);
                holder.name = (TextView) convertView.findViewById(R.id.product_name);
                holder.sellPoint = (TextView) convertView.findViewById(R.id.tv_sell_point);
                holder.price = (TextView) convertView.findViewById(R.id.pro_price);
                holder.button = (TextView) convertView.findViewById(R.id.tv_btn);
                holder.soldOutImage = (ImageView) convertView.findViewById(R.id.sellout);
                holder.soldOutText = (TextView) convertView.findViewById(R.id.tv_sell_out);
                convertView.setTag(holder);
            } else {
                holder = (KillViewHolder) convertView.getTag();
            }

            final ProductBean product = products.get(i);
            // getWidth and getHeight return 0 until the logo has been laid out, so a freshly
            // inflated row passes zero sizes.
            ApiClient.loadImageWithRadius(holder.logo.getWidth(), holder.logo.getHeight(), 5, holder.logo, ImageView.ScaleType.FIT_XY,
                    product.getProductIcon(), R.drawable.placeholder_goods_icon, R.drawable.placeholder_goods_icon);

            // INVISIBLE rather than GONE keeps the button's space, so the row layout does not
            // shift when returnKb is 0.
            if (product.getReturnKb() == 0) {
                holder.button.setVisibility(View.INVISIBLE);
            } else {
                holder.button.setVisibility(View.VISIBLE);
                String str = CommonUtils.scalePrice(product.getReturnKb() + "") + context.getString(R.string.k_coin);
                holder.button.setText(str);
            }
            String name = product.getProductName();
            String price = CommonUtils.scalePrice(product.getSellPrice() + "");
            holder.price.setText(price);
            holder.sellPoint.setText(product.getSellPoint());

            // Badge case: the name is prefixed with two spaces, and an ImageSpan over [0,1)
            // replaces the first with the drawable, leaving the second as a gap before the text.
            if (product.getSelfSupport() == 2 && !hideSelfSupport) {
                SpannableString goodsName = new SpannableString("  " + name);
                goodsName.setSpan(new ImageSpan(context, R.drawable.ziying), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.name.setText(goodsName);
            } else {
                holder.name.setText(name);
            }

            // Set again on each bind so that a recycled row opens the product it now shows, not
            // the one it was built for.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, GoodsInfoActivity.class);
                    intent.putExtra("type", "1");
                    intent.putExtra("id", product.getProductId() + "");
                    context.startActivity(intent);
                }
            });

            //获取销售量
            int sellOutCount = product.getSalesVolume();
            // Sales volume is passed as a string into the sell_number format.
            holder.soldOutText.setText(String.format(context.getString(R.string.sell_number), sellOutCount + ""));
        } else if (getItemViewType(i) == VIEW_HOT) {
            // The hot title layout has no data to bind, so a recycled view is returned as it is.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_car_subject_title, null);
            }
        } else if (getItemViewType(i) == VIEW_ROW) {
            ProductRowHolder holder;
            if (convertView != null) {
                holder = (ProductRowHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_product_all_buy, null);
                holder = new ProductRowHolder();
                holder.tab1 = (LinearLayout) convertView.findViewById(R.id.layout_tab1);
                holder.tab2 = (LinearLayout) convertView.findViewById(R.id.layout_tab2);
                holder.image1 = (ImageView) convertView.findViewById(R.id.img_logo1);
                holder.image2 = (ImageView) convertView.findViewById(R.id.img_logo2);
                holder.name1 = (TextView) convertView.findViewById(R.id.product_name1);
                holder.name2 = (TextView) convertView.findViewById(R.id.product_name2);
                holder.soldCount1 = (TextView) convertView.findViewById(R.id.tv_sold_count1);
                holder.soldCount2 = (TextView) convertView.findViewById(R.id.tv_sold_count2);
                holder.price1 = (TextView) convertView.findViewById(R.id.pro_price1);
                holder.price2 = (TextView) convertView.findViewById(R.id.pro_price2);
                holder.button1 = (TextView) convertView.findViewById(R.id.tv_btn1);
                holder.button2 = (TextView) convertView.findViewById(R.id.tv_btn2);
                holder.logoLayout1 = (RelativeLayout) convertView.findViewById(R.id.layout_logo1);
                holder.logoLayout2 = (RelativeLayout) convertView.findViewById(R.id.layout_logo2);

                // Square logo frames one column wide are set only at inflation, and recycled rows
                // keep them because itemWidth never changes after the constructor; the cast
                // requires each logo layout to sit in a LinearLayout.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.logoLayout1.getLayoutParams();
                params.width = itemWidth;
                params.height = itemWidth;
                holder.logoLayout1.setLayoutParams(params);

                params = (LinearLayout.LayoutParams) holder.logoLayout2.getLayoutParams();
                params.width = itemWidth;
                params.height = itemWidth;
                holder.logoLayout2.setLayoutParams(params);

                convertView.setTag(holder);
            }
            bindProductRow(holder, i);
        } else if (convertView != null) {
            // Footer views carry fixed text, so a recycled one is returned unchanged.
            convertView = (TextView) convertView;
        } else {
            TextView textView = new TextView(context);
            // The footer is a full-width, 50dp tall, centered TextView built in code rather than
            // inflated.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(50, context));
            textView.setLayoutParams(params);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(context.getResources().getColor(R.color.color_text_accent_dark));
            textView.setText(R.string.no_more_product);
            return textView;
        }
        return convertView;
    }

    private void openGoodsDetail(SolrCommodity product) {
        // Without a login token it opens the login screen instead; a null product opens nothing.
        if (TextUtils.isEmpty(SharedPrefs.getInstance().getLoginToken(context))) {
            context.startActivity(new Intent(context, LoginActivity.class));
            return;
        }
        if (product != null) {
            Intent intent = new Intent(context, GoodsInfoActivity.class);
            intent.putExtra("type", "1");
            intent.putExtra("id", product.getProductId() + "");
            context.startActivity(intent);
        }
    }

    class EmptyViewHolder {
        ImageView icon;
        TextView tipsText;
        TextView subTipsText;
    }

    class KillViewHolder {
        ImageView logo;
        TextView name;
        TextView sellPoint;
        TextView price;
        TextView button;
        ImageView soldOutImage;
        TextView soldOutText;
    }

    private void bindProductRow(ProductRowHolder holder, int position) {
        // Hot rows start at position 2, so index counts rows from 0, and each row shows hot items
        // 2*index and 2*index+1. Position 3 gives index 1, which shows items 2 and 3; with three
        // hot items, the right cell is INVISIBLE.
        int index = position - 2;
        if (index * 2 < hotProducts.size()) {
            holder.tab1.setVisibility(View.VISIBLE);
            final ProductBean product = hotProducts.get(index * 2);
            ImageView image = holder.image1;
            // Unlike product rows, this uses the plain loader and shows the badge without checking
            // hideSelfSupport.
            ApiClient.loadImage(image.getWidth(), image.getHeight(), image, ImageView.ScaleType.FIT_XY,
                    product.getProductIcon());
            if (product.getSelfSupport() == 2) {
                SpannableString goodsName = new SpannableString("  " + product.getProductName());
                goodsName.setSpan(new ImageSpan(context, R.drawable.ziying), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.name1.setText(goodsName);
            } else {
                holder.name1.setText(product.getProductName());
            }
            holder.soldCount1.setText(product.getSellPoint());
            String price = CommonUtils.scalePrice("" + product.getSellPrice());
            // Hot prices are prefixed with the rmb string, while product rows show the bare scaled
            // price.
            holder.price1.setText(context.getString(R.string.rmb) + price);
            if (product.getReturnKb() == 0) {
                holder.button1.setVisibility(View.INVISIBLE);
            } else {
                holder.button1.setVisibility(View.VISIBLE);
                holder.button1.setText(CommonUtils.scalePrice("" + product.getReturnKb()) + context.getString(R.string.k_coin));
                // Called after setText, so it works on the final reward text with a 56dp width.
                viewHelper.autoFitText(holder.button1, CommonUtils.dpToPx(56, context));
            }
            // The hot-item intent carries only the id, without the type extra used for product
            // rows.
            holder.tab1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, GoodsInfoActivity.class);
                    intent.putExtra("id", product.getProductId() + "");
                    context.startActivity(intent);
                }
            });
        } else {
            // getCount only creates rows where 2*index is below the hot count, so the left cell is
            // filled on every counted row; INVISIBLE keeps its space otherwise.
            holder.tab1.setVisibility(View.INVISIBLE);
        }
        // The right cell mirrors the left with the odd-indexed item; an odd hot count leaves the
        // last row's right cell INVISIBLE.
        if (index * 2 + 1 < hotProducts.size()) {
            holder.tab2.setVisibility(View.VISIBLE);
            final ProductBean product = hotProducts.get(index * 2 + 1);
            ImageView image = holder.image2;
            ApiClient.loadImage(image.getWidth(), image.getHeight(), image, ImageView.ScaleType.FIT_XY,
                    product.getProductIcon());
            if (product.getSelfSupport() == 2) {
                SpannableString goodsName = new SpannableString("  " + product.getProductName());
                goodsName.setSpan(new ImageSpan(context, R.drawable.ziying), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.name2.setText(goodsName);
            } else {
                holder.name2.setText(product.getProductName());
            }
            holder.soldCount2.setText(product.getSellPoint());
            String price = CommonUtils.scalePrice("" + product.getSellPrice());
            holder.price2.setText(context.getString(R.string.rmb) + price);
            if (product.getReturnKb() == 0) {
                holder.button2.setVisibility(View.INVISIBLE);
            } else {
                holder.button2.setVisibility(View.VISIBLE);
                holder.button2.setText(CommonUtils.scalePrice("" + product.getReturnKb()) + context.getString(R.string.k_coin));
                viewHelper.autoFitText(holder.button2, CommonUtils.dpToPx(56, context));
            }
            holder.tab2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, GoodsInfoActivity.class);
                    intent.putExtra("id", product.getProductId() + "");
                    context.startActivity(intent);
                }
            });
        } else {
            holder.tab2.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Holds the two cells of a hot row; fields ending in 1 form the left cell and those ending in
     * 2 the right.
     */
    class ProductRowHolder {
        private LinearLayout tab1;
        private LinearLayout tab2;
        private ImageView image1;
        private ImageView image2;
        private TextView name1;
        private TextView name2;
        private TextView soldCount1;
        private TextView soldCount2;
        private TextView price1;
        private TextView price2;
        private TextView button1;
        private TextView button2;
        private RelativeLayout logoLayout1;
        private RelativeLayout logoLayout2;
    }

    public void reset() {
    }
}
