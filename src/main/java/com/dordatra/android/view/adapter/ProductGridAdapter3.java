/*
 * Drives a product list with two modes, chosen by whether the main product list is empty. With
 * products present, each row is a single product card filled from setProducts or addProducts. With
 * none, the adapter shows four fixed rows: a not-found message, a title, and two rows that each
 * hold two items from the separate list given to setPairedProducts. getItemViewType decides the
 * mode for each position, getView inflates and binds the matching layout, and bindPairRow fills
 * the two-column rows. Tapping a card opens GoodsInfoActivity with the product id as a string
 * extra.
 */
package com.dordatra.android.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.ProductBean;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.utils.CommonUtils;
import com.dordatra.android.utils.TextStyler;
import com.dordatra.android.view.activity.GoodsInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class ProductGridAdapter3 extends BaseAdapter {

    private Context context;
    private TextStyler helper;
    private List<ProductBean> products = new ArrayList<>();
    /**
     * Only its first four entries can appear, because rows 2 and 3 are the only pair rows.
     */
    private List<ProductBean> pairedProducts = new ArrayList<>();// 一行两个显示时的数据
    private int itemWidth;

    public ProductGridAdapter3(Context context) {
        this.context = context;
        helper = new TextStyler(context);
        // Side of each square image in a two-column row: the screen width minus three 8dp gaps,
        // halved. For example, a 1080px screen where 8dp is 24px gives (1080 - 72) / 2 = 504.
        itemWidth = (context.getResources().getDisplayMetrics().widthPixels - CommonUtils.dpToPx(8.0F,context) * 3) / 2;
    }

    public void setProducts(List<ProductBean> list) {
        products.clear();
        if (list != null && list.size() > 0) {
            products.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends without clearing, and unlike setProducts it redraws only when something was added.
     * The first non-empty append also switches the adapter out of the placeholder layout, since
     * getCount and getItemViewType both depend on whether products is empty.
     */
    public void addProducts(List<ProductBean> list) {
        if (list != null && list.size() > 0) {
            products.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must stay above the highest type that getItemViewType returns (3), so that each recycled
        // view is handed back only to rows of the same layout.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // With products empty, position 0 is the not-found view (type 0), position 1 the title
        // (1), and positions 2 and 3 the pair rows (2). With any products, every row is a single
        // card (3). The initial value of 1 is always overwritten.
        int pos = 1;
        if (products.size() == 0) {
            if (position == 0) {
                pos = 0;
            } else if (position == 1) {
                pos = 1;
            } else {
                pos = 2;
            }
        } else {
            pos = 3;
        }
        return pos;
    }

    /**
     * 设置数据后显示一行两个所需数据
     */
    public void setPairedProducts(List<ProductBean> list) {
        // These items show only while products is empty. The redraw happens even when null is
        // passed, which clears the pair rows to invisible columns.
        pairedProducts.clear();
        if (list != null && list.size() > 0) {
            pairedProducts.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With no products there are four placeholder rows: not-found, title and two pair rows.
        // This is why at most four paired products can be shown.
        return products.size() == 0 ? 4 : products.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed, so every position gives null here and every id is 0; rows are
        // identified by position alone.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (getItemViewType(position) == 0) {// 空View
            EmptyHolder holder = null;
            if (convertView != null) {
                holder = (EmptyHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_empty_view, null);
                holder = new EmptyHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.img_icon);
                holder.tips = (TextView) convertView.findViewById(R.id.tv_tips);
                holder.subTips = (TextView) convertView.findViewById(R.id.tv_sub_tips);
                convertView.setTag(holder);
            }
            // The empty view's content is fixed, so it is rebound the same way each time.
            holder.icon.setImageResource(R.drawable.not_found);
            holder.tips.setText(R.string.im_sorry);
            holder.subTips.setText(R.string.search_not_product);
        } else if (getItemViewType(position) == 1) {// 标题
            if (convertView == null) {
                // The title layout has no dynamic content, so it is only inflated and never bound.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_car_subject_title, null);
            }

        } else if (getItemViewType(position) == 2) {// 一行两个的Item
            ProductPairHolder holder = null;
            if (convertView != null) {
                holder = (ProductPairHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_product_all_buy, null);
                holder = new ProductPairHolder();
                holder.leftTab = (LinearLayout) convertView.findViewById(R.id.layout_tab1);
                holder.rightTab = (LinearLayout) convertView.findViewById(R.id.layout_tab2);
                holder.leftLogo = (ImageView) convertView.findViewById(R.id.img_logo1);
                holder.rightLogo = (ImageView) convertView.findViewById(R.id.img_logo2);
                holder.leftName = (TextView) convertView.findViewById(R.id.product_name1);
                holder.rightName = (TextView) convertView.findViewById(R.id.product_name2);
                holder.leftSellPoint = (TextView) convertView.findViewById(R.id.tv_sold_count1);
                holder.rightSellPoint = (TextView) convertView.findViewById(R.id.tv_sold_count2);
                holder.leftPrice = (TextView) convertView.findViewById(R.id.pro_price1);
                holder.rightPrice = (TextView) convertView.findViewById(R.id.pro_price2);
                holder.leftReturnKb = (TextView) convertView.findViewById(R.id.tv_btn1);
                holder.rightReturnKb = (TextView) convertView.findViewById(R.id.tv_btn2);
                holder.leftLogoLayout = (RelativeLayout) convertView.findViewById(R.id.layout_logo1);
                holder.rightLogoLayout = (RelativeLayout) convertView.findViewById(R.id.layout_logo2);

                // Both image containers are made square at itemWidth once, when the row is
                // inflated. The params stay with the view when it is recycled, so rebinding does
                // not repeat this.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.leftLogoLayout.getLayoutParams();
                params.width = itemWidth;
                params.height = itemWidth;
                holder.leftLogoLayout.setLayoutParams(params);

                params = (LinearLayout.LayoutParams) holder.rightLogoLayout.getLayoutParams();
                params.width = itemWidth;
                params.height = itemWidth;
                holder.rightLogoLayout.setLayoutParams(params);

                convertView.setTag(holder);
            }
            // The row's position, not a data index, is passed on; bindPairRow converts it into
            // indexes in pairedProducts.
            bindPairRow(holder,position);
        } else {
            GoodsHolder holder = null;
            if (convertView != null) {
                holder = (GoodsHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_goods_new, null);
                holder = new GoodsHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.img_icon);
                holder.name = (TextView) convertView.findViewById(R.id.tv_product_name);
                holder.sellPoint = (TextView) convertView.findViewById(R.id.tv_sell_point);
                holder.price = (TextView) convertView.findViewById(R.id.tv_price);
                holder.award = (TextView) convertView.findViewById(R.id.tv_award);
                holder.soldOut = (TextView) convertView.findViewById(R.id.tv_sold_out);
                convertView.setTag(holder);
            }

            final ProductBean product = products.get(position);
            ImageView icon = holder.icon;
            // The image is requested at the view's current size, which is 0 by 0 until the view
            // has been laid out, with a corner radius of 5.
            ApiClient.loadImageWithRadius(icon.getWidth(), icon.getHeight(), 5, icon, ImageView.ScaleType.FIT_XY,
                    product.getProductIcon(), 0, 0);
            String name = product.getProductName();
            if (product.getSelfSupport() == 2) {
                // For self-operated products (selfSupport 2), the name is prefixed with two spaces
                // and the first space is replaced by the ziying image, so the second space
                // separates the badge from the text.
                SpannableString style = new SpannableString("  " + name);
                ImageSpan imgSpan = new ImageSpan(context, R.drawable.ziying, 0);
                style.setSpan(imgSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.name.setText(style);
            } else {
                holder.name.setText(name);
            }
            holder.sellPoint.setText(product.getSellPoint());
            holder.price.setText(context.getString(R.string.rmb) + product.getSellPrice());
            // A return of 0 hides the award with INVISIBLE rather than GONE, so the card keeps the
            // same layout either way.
            if (product.getReturnKb() == 0) {
                holder.award.setVisibility(View.INVISIBLE);
            } else {
                holder.award.setVisibility(View.VISIBLE);
                holder.award.setText(product.getReturnKb() + context.getString(R.string.k_coin));
            }
            // The sales volume is turned into a string and fed into the sell_number format.
            holder.soldOut.setText(String.format(context.getString(R.string.sell_number), "" + product.getSalesVolume()));

            // A new listener is attached on each bind, so a recycled card opens the product it now
            // shows, not one captured by an earlier bind.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, GoodsInfoActivity.class);
                    intent.putExtra("id", "" + product.getProductId());
                    context.startActivity(intent);
                }
            });
        }

        return convertView;
    }

    /**
     * 绑定一行两个Item的数据
     * @param holder
     * @param position
     */
    private void bindPairRow(ProductPairHolder holder, final int position) {
        //绑定左边
        int pairPosition = (position-2)*2;
        // Row 2 shows paired items 0 and 1, and row 3 shows items 2 and 3, because pairPosition =
        // (position - 2) * 2. A slot is filled only when its index exists in pairedProducts.
        if(pairPosition<pairedProducts.size()){
            holder.leftTab.setVisibility(View.VISIBLE);
            final ProductBean product = pairedProducts.get(pairPosition);
            ImageView iconver = holder.leftLogo;
            // Unlike single cards, pair images load without rounded corners, at the view's current
            // size.
            ApiClient.loadImageSized(iconver.getWidth(), iconver.getHeight(), iconver, ImageView.ScaleType.FIT_XY, product.getProductIcon());

            if (product.getSelfSupport() == 2) {
                SpannableString style = new SpannableString("  " + product.getProductName());
                ImageSpan imgSpan = new ImageSpan(context, R.drawable.ziying, 0);
                style.setSpan(imgSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.leftName.setText(style);
            } else {
                holder.leftName.setText(product.getProductName());
            }

            holder.leftSellPoint.setText(product.getSellPoint());
            // Pair prices pass through CommonUtils.scalePrice, while single cards show the raw
            // sell price. The k-coin return below is formatted the same way.
            String price = CommonUtils.scalePrice("" + product.getSellPrice());
            holder.leftPrice.setText(context.getString(R.string.rmb) + price);
            if (product.getReturnKb() == 0) {
                holder.leftReturnKb.setVisibility(View.INVISIBLE);
            } else {
                holder.leftReturnKb.setVisibility(View.VISIBLE);
                holder.leftReturnKb.setText(CommonUtils.scalePrice("" + product.getReturnKb()) + context.getString(R.string.k_coin));
            }


            // The listener sits on the whole left column and is replaced on each bind, so it
            // always refers to the product now shown.
            holder.leftTab.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Intent intent = new Intent(context, GoodsInfoActivity.class);
                    intent.putExtra("id", "" + product.getProductId());
                    context.startActivity(intent);
                }
            });
        }else{
            // With no item for this slot, the column is made INVISIBLE rather than GONE, so it
            // keeps its space and the other column stays at half width.
            holder.leftTab.setVisibility(View.INVISIBLE);

        }

        //绑定右边
        if((position-2)*2+1<pairedProducts.size()){
            // The right column takes the next index, (position - 2) * 2 + 1, and is otherwise
            // bound exactly like the left one.
            holder.rightTab.setVisibility(View.VISIBLE);
            final ProductBean product = pairedProducts.get((position-2)*2+1);
            ImageView iconver = holder.rightLogo;
            ApiClient.loadImageSized(iconver.getWidth(), iconver.getHeight(), iconver, ImageView.ScaleType.FIT_XY, product.getProductIcon());

            if (product.getSelfSupport() == 2) {
                SpannableString style = new SpannableString("  " + product.getProductName());
                ImageSpan imgSpan = new ImageSpan(context, R.drawable.ziying, 0);
                style.setSpan(imgSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.rightName.setText(style);
            } else {
                holder.rightName.setText(product.getProductName());
            }

            holder.rightSellPoint.setText(product.getSellPoint());
            String price = CommonUtils.scalePrice("" + product.getSellPrice());
            holder.rightPrice.setText(context.getString(R.string.rmb) + price);
            if (product.getReturnKb() == 0) {
                holder.rightReturnKb.setVisibility(View.INVISIBLE);
            } else {
                holder.rightReturnKb.setVisibility(View.VISIBLE);
                holder.rightReturnKb.setText(CommonUtils.scalePrice("" + product.getReturnKb()) + context.getString(R.string.k_coin));
            }


            holder.rightTab.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Intent intent = new Intent(context, GoodsInfoActivity.class);
                    intent.putExtra("id", "" + product.getProductId());
                    context.startActivity(intent);
                }
            });
        }else{
            // With an odd count, the last used row shows only its left half; for example, three
            // paired items leave row 3 with an empty right column.
            holder.rightTab.setVisibility(View.INVISIBLE);
        }


    }



    class EmptyHolder {
        ImageView icon;
        TextView tips;
        TextView subTips;
    }

    class GoodsHolder {
        ImageView icon;
        TextView name;
        TextView sellPoint;
        TextView price;
        TextView award;
        TextView soldOut;
    }

    class ProductPairHolder{
        private LinearLayout leftTab,rightTab;// 左右两个容器
        private ImageView leftLogo,rightLogo;// 左右两个图标
        private TextView leftName,rightName;// 商品名称
        private TextView leftSellPoint,rightSellPoint;// 卖点
        private TextView leftPrice,rightPrice;// 价格
        private TextView leftReturnKb,rightReturnKb;// 返还K币
        private RelativeLayout leftLogoLayout,rightLogoLayout;// 图标容器
    }
}
