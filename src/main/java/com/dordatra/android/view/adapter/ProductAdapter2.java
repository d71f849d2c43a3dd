/*
 * Fills a two-column product list in one of two modes chosen by whether products is empty. With
 * products, each list row shows two of them (type 1), followed by a footer row (type 4) when
 * hasMore is set. Without products, row 0 is an empty hint, row 1 a section title, and the rows
 * after it show the top products two at a time (type 3), capped at four items. getCount,
 * getItemViewType and getView must agree on this layout, and every setter calls
 * notifyDataSetChanged so the list re-reads it. Taps on a product open GoodsInfoActivity with the
 * product id as a string.
 */
package com.dordatra.android.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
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
import com.dordatra.android.controller.custom.ViewPool;
import com.dordatra.android.model.entity.ProductBean;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.utils.CommonUtils;
import com.dordatra.android.utils.ImageUtils;
import com.dordatra.android.utils.TextStyler;
import com.dordatra.android.view.activity.GoodsInfoActivity;

import java.util.ArrayList;
import java.util.List;
import skin.support.content.res.SkinCompatResources;

public class ProductAdapter2 extends BaseAdapter {

    /**
     * Owned by the adapter: setProducts and appendProducts copy items into it, and getProducts
     * hands out this same list.
     */
    private List<ProductBean> products;
    /**
     * Holds at most four items, trimmed by setTopProducts, and is only shown while products is
     * empty.
     */
    private List<ProductBean> topProducts;
    private int listType;
    private String listTimerKey = "LIST_TIMER";
    private Context context;
    private int cornerRadius;
    private TextStyler tagHelper;
    /**
     * Width in pixels of one column, which is also used as the height of the square product
     * images.
     */
    private int itemWidth;
    private boolean hideSelfSupport;
    private boolean hasMore;
    private Drawable pickingIcon, pinkageIcon;
    /**
     * Supplies ready-made item_sec_kill_grid row views; it may return null, in which case the row
     * is inflated on the spot.
     */
    private ViewPool itemViewCache;

    public ProductAdapter2(Context context) {
        this.context = context;
        itemViewCache = new ViewPool(R.layout.item_sec_kill_grid, context);
        products = new ArrayList<>();
        topProducts = new ArrayList<>();
        cornerRadius = CommonUtils.dpToPx(5, context);
        tagHelper = new TextStyler(context);
        // Three 8dp gaps (left, middle, right) are taken off the screen width before halving; e.g.
        // 1080px with dpToPx(8) = 24 gives (1080 - 72) / 2 = 504px.
        itemWidth = (context.getResources().getDisplayMetrics().widthPixels - CommonUtils.dpToPx(8, context) * 3) / 2;
        pickingIcon = SkinCompatResources.getInstance().getDrawable(R.drawable.picking);
        // A Drawable draws only inside its bounds, so both icons are given their intrinsic size
        // here.
        pickingIcon.setBounds(0, 0, pickingIcon.getIntrinsicWidth(), pickingIcon.getIntrinsicHeight());
        pinkageIcon = SkinCompatResources.getInstance().getDrawable(R.drawable.pinkage);
        pinkageIcon.setBounds(0, 0, pinkageIcon.getIntrinsicWidth(), pinkageIcon.getIntrinsicHeight());

    }

    /**
     * Replaces the whole product list; a null list leaves it empty, which switches the adapter
     * into the empty-hint and top-products mode.
     */
    public void setProducts(List<ProductBean> products, int listType) {
        this.listType = listType;
        this.products.clear();
        if (products != null) {
            this.products.addAll(products);
        }
        notifyDataSetChanged();
    }

    /**
     * listType is updated even when nothing is appended, but the list is only refreshed when at
     * least one item was added.
     */
    public void appendProducts(List<ProductBean> products, int listType) {
        this.listType = listType;
        if (products != null && products.size() > 0) {
            this.products.addAll(products);
            notifyDataSetChanged();
        }
    }

    /**
     * Only the first four items are kept, so the top section never shows more than two rows.
     */
    public void setTopProducts(List<ProductBean> products) {
        this.topProducts.clear();
        if (products != null) {
            for (int i = 0; i < products.size(); i++) {
                if (i < 4) {
                    this.topProducts.add(products.get(i));
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setHasMore(boolean more) {
        this.hasMore = more;
        notifyDataSetChanged();
    }

    /**
     * Returns the live internal list; changes made through it do not refresh the view until a
     * setter calls notifyDataSetChanged.
     */
    public List<ProductBean> getProducts() {
        return this.products;
    }

    @Override
    public int getCount() {
        // Counts list rows, not products, because each row shows two items.
        int count;
        if (products.size() == 0) {
            // Empty mode has the hint and title rows plus half the top products rounded up; e.g. 3
            // top products give 2 + 1 + 1 = 4 rows, and none give 2.
            count = 2 + topProducts.size() / 2;
            if (topProducts.size() % 2 > 0) {
                count += 1;
            }
        } else {
            // Products take half their count rounded up, plus one footer row when hasMore is set;
            // e.g. 5 products with hasMore give 2 + 1 + 1 = 4 rows.
            count = products.size() / 2;
            if (products.size() % 2 > 0) {
                count += 1;
            }
            if (hasMore){
                count += 1;
            }
        }
        return count;
    }

    public void setHideSelfSupport(boolean hide) {
        this.hideSelfSupport = hide;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType returns (0 to 4) so the list keeps a separate
        // recycle pool for each row type.
        return 5;
    }

    // 0: empty hint, 1: product row, 2: section title, 3: top product row, 4: "no more" footer
    @Override
    public int getItemViewType(int position) {
        int type = 1;
        if (products.size() == 0) {
            if (position == 0) {
                type = 0;
            } else if (position == 1) {
                type = 2;
            } else {
                type = 3;
            }
        } else {
            // The footer is the last row only when hasMore is set; every other row with products
            // is type 1, the default.
            if (hasMore && position == getCount() - 1){
                type = 4;
            }
        }
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The list only passes back a convertView made for the same view type, which is why each
        // branch can cast its tag to that type's holder.
        if (getItemViewType(position) == 0) {
            EmptyViewHolder holder;
            if (convertView != null) {
                holder = (EmptyViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_empty_view,null);
                holder = new EmptyViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.img_icon);
                holder.tipsText = (TextView) convertView.findViewById(R.id.tv_tips);
                holder.subTipsText = (TextView) convertView.findViewById(R.id.tv_sub_tips);
                convertView.setTag(holder);
            }
            // The empty hint always shows the same icon and texts; they are set on every bind,
            // even for a reused view.
            holder.icon.setImageResource(R.drawable.not_found);
            holder.tipsText.setText(R.string.im_sorry);
            holder.subTipsText.setText(R.string.search_not_product);
        } else if (getItemViewType(position) == 1) {
            SecKillHolder holder;
            if (convertView != null) {
                holder = (SecKillHolder) convertView.getTag();
            } else {
                // Pooled views are tried first; a fresh holder is still built, because this view
                // has no tag yet.
                convertView = itemViewCache.obtainView();
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_sec_kill_grid, null);
                }
                holder = new SecKillHolder();
                holder.leftItem = (LinearLayout) convertView.findViewById(R.id.layout_tab1);
                holder.leftLogo = (RelativeLayout) convertView.findViewById(R.id.layout_logo1);
                holder.leftIcon = (ImageView) convertView.findViewById(R.id.img_logo1);
                holder.leftSellout = (ImageView) convertView.findViewById(R.id.sellout1);
                holder.leftName = (TextView) convertView.findViewById(R.id.product_name1);
                holder.leftSoldCount = (TextView) convertView.findViewById(R.id.tv_sold_count1);
                holder.leftPrice = (TextView) convertView.findViewById(R.id.pro_price1);
                holder.leftReturnKb = (TextView) convertView.findViewById(R.id.tv_btn1);
                holder.rightItem = (LinearLayout) convertView.findViewById(R.id.layout_tab2);
                holder.rightLogo = (RelativeLayout) convertView.findViewById(R.id.layout_logo2);
                holder.rightIcon = (ImageView) convertView.findViewById(R.id.img_logo2);
                holder.rightSellout = (ImageView) convertView.findViewById(R.id.sellout2);
                holder.rightName = (TextView) convertView.findViewById(R.id.product_name2);
                holder.rightSoldCount = (TextView) convertView.findViewById(R.id.tv_sold_count2);
                holder.rightPrice = (TextView) convertView.findViewById(R.id.pro_price2);
                holder.rightReturnKb = (TextView) convertView.findViewById(R.id.tv_btn2);
                // Both logo containers and both images are forced to itemWidth by itemWidth, so
                // each picture is a square filling its column.
                LinearLayout.LayoutParams leftLogoParams = (LinearLayout.LayoutParams) holder.leftLogo.getLayoutParams();
                leftLogoParams.width = itemWidth;
                leftLogoParams.height = itemWidth;
                holder.leftLogo.setLayoutParams(leftLogoParams);
                RelativeLayout.LayoutParams leftIconParams = (RelativeLayout.LayoutParams) holder.leftIcon.getLayoutParams();
                leftIconParams.width = itemWidth;
                leftIconParams.height = itemWidth;
                holder.leftIcon.setLayoutParams(leftIconParams);
                LinearLayout.LayoutParams rightLogoParams = (LinearLayout.LayoutParams) holder.rightLogo.getLayoutParams();
                rightLogoParams.width = itemWidth;
                rightLogoParams.height = itemWidth;
                holder.rightLogo.setLayoutParams(rightLogoParams);
                RelativeLayout.LayoutParams rightIconParams = (RelativeLayout.LayoutParams) holder.rightIcon.getLayoutParams();
                rightIconParams.width = itemWidth;
                rightIconParams.height = itemWidth;
                holder.rightIcon.setLayoutParams(rightIconParams);
                convertView.setTag(holder);
            }
            bindSecKillRow(holder, position);
        } else if (getItemViewType(position) == 2) {
            // The title row has no data to bind, so a reused view is returned unchanged.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_car_subject_title, null);
            }
        } else if (getItemViewType(position) == 3) {
            ProductRowHolder holder;
            if (convertView != null) {
                holder = (ProductRowHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_product_all_buy,null);
                holder = new ProductRowHolder();
                holder.leftItem = (LinearLayout) convertView.findViewById(R.id.layout_tab1);
                holder.rightItem = (LinearLayout) convertView.findViewById(R.id.layout_tab2);
                holder.leftIcon = (ImageView) convertView.findViewById(R.id.img_logo1);
                holder.rightIcon = (ImageView) convertView.findViewById(R.id.img_logo2);
                holder.leftName = (TextView) convertView.findViewById(R.id.product_name1);
                holder.rightName = (TextView) convertView.findViewById(R.id.product_name2);
                holder.leftSellPoint = (TextView) convertView.findViewById(R.id.tv_sold_count1);
                holder.rightSellPoint = (TextView) convertView.findViewById(R.id.tv_sold_count2);
                holder.leftPrice = (TextView) convertView.findViewById(R.id.pro_price1);
                holder.rightPrice = (TextView) convertView.findViewById(R.id.pro_price2);
                holder.leftReturnKb = (TextView) convertView.findViewById(R.id.tv_btn1);
                holder.rightReturnKb = (TextView) convertView.findViewById(R.id.tv_btn2);
                holder.leftLogo = (RelativeLayout) convertView.findViewById(R.id.layout_logo1);
                holder.rightLogo = (RelativeLayout) convertView.findViewById(R.id.layout_logo2);
                LinearLayout.LayoutParams leftLogoParams = (LinearLayout.LayoutParams) holder.leftLogo.getLayoutParams();
                leftLogoParams.width = itemWidth;
                leftLogoParams.height = itemWidth;
                holder.leftLogo.setLayoutParams(leftLogoParams);
                LinearLayout.LayoutParams rightLogoParams = (LinearLayout.LayoutParams) holder.rightLogo.getLayoutParams();
                rightLogoParams.width = itemWidth;
                rightLogoParams.height = itemWidth;
                holder.rightLogo.setLayoutParams(rightLogoParams);
                convertView.setTag(holder);
            }
            // bindProductRow maps this list position back to an index in topProducts.
            bindProductRow(holder, position);
        } else {
            TextView tipsText;
            if (convertView != null){
                tipsText = (TextView) convertView;
            } else {
                // The footer is built in code; it needs AbsListView.LayoutParams because it is
                // placed directly in the list, and it gets a 50dp height with centred text.
                tipsText = new TextView(context);
                convertView = tipsText;
                tipsText.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(50, context)));
                tipsText.setGravity(Gravity.CENTER);
                tipsText.setTextColor(context.getResources().getColor(R.color.color_text_accent_dark));
                tipsText.setText(R.string.no_more_product);
            }
        }
        return convertView;
    }

    /**
     * List row p shows products 2p and 2p+1; e.g. with 5 products, row 2 shows index 4 on the left
     * and hides the right cell because index 5 is past the end.
     */
    private void bindSecKillRow(final SecKillHolder holder, int position) {
        int leftPosition = position * 2;
        if (this.products.size() > leftPosition) {
            holder.leftItem.setVisibility(View.VISIBLE);
            final ProductBean product = this.products.get(leftPosition);
            // The placeholder goes in first because the image loads asynchronously, and a recycled
            // row would otherwise keep showing the previous product's picture until it arrives.
            holder.leftIcon.setImageResource(R.drawable.placeholder_goods_icon);
            ApiClient.loadDrawable(holder.leftIcon, ImageView.ScaleType.FIT_XY, product.getProductIcon(), new ApiClient.DrawableCallback() {
                @Override
                public void onDrawableLoaded(ImageView target, Drawable drawable) {
                    // The loaded drawable is cast to BitmapDrawable and redrawn as an itemWidth
                    // square with rounded corners of cornerRadius (5dp).
                    target.setImageBitmap(ImageUtils.createRoundedBitmap(((BitmapDrawable) drawable).getBitmap(), itemWidth, itemWidth, cornerRadius));
                }
            });
            // A return value of 0 uses INVISIBLE rather than GONE, so the cell keeps the same
            // layout either way.
            if (product.getReturnKb() == 0 ) {
                holder.leftReturnKb.setVisibility(View.INVISIBLE);
            }else{
                holder.leftReturnKb.setVisibility(View.VISIBLE);
                holder.leftReturnKb.setText(CommonUtils.scalePrice("" + product.getReturnKb()) + context.getString(R.string.k_coin));
            }
            String productName = product.getProductName();
            // A self-support value of 2 adds a badge unless setHideSelfSupport(true) was called:
            // two spaces go in front of the name, the first is replaced by the image span over
            // 0..1, and the second separates the badge from the name.
            if (product.getSelfSupport()==2 && !hideSelfSupport) {
                SpannableString spannableString = new SpannableString("  "+productName);
                ImageSpan span = new ImageSpan(context, R.drawable.ziying, ImageSpan.ALIGN_BOTTOM);
                spannableString.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.leftName.setText(spannableString);
            } else {
                holder.leftName.setText(productName);
            }

            String scalePrice = CommonUtils.scalePrice("" + product.getSellPrice());
            holder.leftPrice.setText(scalePrice);

            holder.leftItem.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      Intent intent = new Intent(context, GoodsInfoActivity.class);
                      // Opens the product page with type "1" and the id passed as a string.
                      intent.putExtra("type", "1");
                      intent.putExtra("id", "" + product.getProductId());
                      context.startActivity(intent);
                  }
              }

            );
            holder.leftSoldCount.setText(String.format(context.getString(R.string.sell_number), product.getSalesVolume() + ""));
        } else {
            // INVISIBLE keeps the empty cell's space so a lone last item stays in the left column
            // at half width.
            holder.leftItem.setVisibility(View.INVISIBLE);
        }
        // The right-hand cell repeats the left-hand binding for the odd index 2p+1.
        int rightPosition = position * 2 + 1;
        if (this.products.size() > rightPosition) {
            holder.rightItem.setVisibility(View.VISIBLE);
            final ProductBean product = this.products.get(rightPosition);
            holder.rightIcon.setImageResource(R.drawable.placeholder_goods_icon);
            ApiClient.loadDrawable(holder.rightIcon, ImageView.ScaleType.FIT_XY, product.getProductIcon(), new ApiClient.DrawableCallback() {
                @Override
                public void onDrawableLoaded(ImageView target, Drawable drawable) {
                    target.setImageBitmap(ImageUtils.createRoundedBitmap(((BitmapDrawable) drawable).getBitmap(), itemWidth, itemWidth, cornerRadius));
                }
            });
            if (product.getReturnKb() == 0 ) {
                holder.rightReturnKb.setVisibility(View.INVISIBLE);
            }else{
                holder.rightReturnKb.setVisibility(View.VISIBLE);
                holder.rightReturnKb.setText(CommonUtils.scalePrice("" + product.getReturnKb()) + context.getString(R.string.k_coin));
            }
            String productName = product.getProductName();
            if (product.getSelfSupport()==2 && !hideSelfSupport) {
                SpannableString spannableString = new SpannableString("  "+productName);
                ImageSpan span = new ImageSpan(context, R.drawable.ziying, ImageSpan.ALIGN_BOTTOM);
                spannableString.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.rightName.setText(spannableString);
            } else {
                holder.rightName.setText(productName);
            }

            String scalePrice = CommonUtils.scalePrice("" + product.getSellPrice());
            holder.rightPrice.setText(scalePrice);

            //每个子项的点击事件

            holder.rightItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, GoodsInfoActivity.class);
                    intent.putExtra("type", "1");
                    intent.putExtra("id", "" + product.getProductId());
                    context.startActivity(intent);

                }
            });

            holder.rightSoldCount.setText(String.format(context.getString(R.string.sell_number), product.getSalesVolume() + ""));

        } else {
            holder.rightItem.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Top-product rows start at list position 2, after the hint and title rows; e.g. position 3
     * gives topPosition 1 and shows topProducts indices 2 and 3.
     */
    private void bindProductRow(final ProductRowHolder holder, int position) {
        int topPosition = position - 2;
        int leftPosition = topPosition * 2;

        if (leftPosition < topProducts.size()) {
            holder.leftItem.setVisibility(View.VISIBLE);
            final ProductBean product = topProducts.get(leftPosition);
            ImageView imageView = holder.leftIcon;
            // Unlike bindSecKillRow, no placeholder or rounding is applied, and the size passed is
            // the view's current size, which is 0 before layout.
            ApiClient.loadImage(imageView.getWidth(), imageView.getHeight(), imageView, ImageView.ScaleType.FIT_XY, product.getProductIcon());
            // The badge here ignores hideSelfSupport and depends only on a self-support value of
            // 2.
            if (product.getSelfSupport()==2) {
                SpannableString spannableString = new SpannableString("  "+product.getProductName());
                ImageSpan span = new ImageSpan(context, R.drawable.ziying, ImageSpan.ALIGN_BOTTOM);
                spannableString.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.leftName.setText(spannableString);
            } else {
                holder.leftName.setText(product.getProductName());
            }
            holder.leftSellPoint.setText(product.getSellPoint());
            String scalePrice = CommonUtils.scalePrice("" + product.getSellPrice());
            // Prices here are prefixed with the rmb string, unlike the product rows, which show
            // the bare scaled price.
            holder.leftPrice.setText(context.getString(R.string.rmb) + scalePrice);
            if (product.getReturnKb() == 0 ) {
                holder.leftReturnKb.setVisibility(View.INVISIBLE);
            }else{
                holder.leftReturnKb.setVisibility(View.VISIBLE);
                holder.leftReturnKb.setText(CommonUtils.scalePrice("" + product.getReturnKb()) + context.getString(R.string.k_coin));
                // The reward text is fitted to a 56dp width, applied only when the label is shown.
                tagHelper.autoFitText(holder.leftReturnKb, CommonUtils.dpToPx(56, context));
            }
            holder.leftItem.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      Intent intent = new Intent(context, GoodsInfoActivity.class);
                      // This click passes only the id, with no "type" extra.
                      intent.putExtra("id", "" + product.getProductId());
                      context.startActivity(intent);
                  }
              }

            );

        } else {
            holder.leftItem.setVisibility(View.INVISIBLE);
        }
        // Same binding for the right-hand cell at index 2 * topPosition + 1; when there are fewer
        // than four top products, the missing cell stays INVISIBLE.
        int rightPosition = topPosition * 2 + 1;
        if (rightPosition < topProducts.size()) {
            holder.rightItem.setVisibility(View.VISIBLE);
            final ProductBean product = topProducts.get(rightPosition);
            ImageView imageView = holder.rightIcon;
            ApiClient.loadImage(imageView.getWidth(), imageView.getHeight(), imageView, ImageView.ScaleType.FIT_XY, product.getProductIcon());
            if (product.getSelfSupport()==2) {
                SpannableString spannableString = new SpannableString("  "+product.getProductName());
                ImageSpan span = new ImageSpan(context, R.drawable.ziying, ImageSpan.ALIGN_BOTTOM);
                spannableString.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.rightName.setText(spannableString);
            } else {
                holder.rightName.setText(product.getProductName());
            }
            holder.rightSellPoint.setText(product.getSellPoint());
            String scalePrice = CommonUtils.scalePrice("" + product.getSellPrice());
            holder.rightPrice.setText(context.getString(R.string.rmb) + scalePrice);
            if (product.getReturnKb() == 0 ) {
                holder.rightReturnKb.setVisibility(View.INVISIBLE);
            }else{
                holder.rightReturnKb.setVisibility(View.VISIBLE);
                holder.rightReturnKb.setText(CommonUtils.scalePrice("" + product.getReturnKb()) + context.getString(R.string.k_coin));
                tagHelper.autoFitText(holder.rightReturnKb, CommonUtils.dpToPx(56, context));
            }
            //每个子项的点击事件

            holder.rightItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, GoodsInfoActivity.class);
                    intent.putExtra("id", "" + product.getProductId());
                    context.startActivity(intent);

                }
            });
        } else {
            holder.rightItem.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Caches the views of one two-product row so recycled rows skip the findViewById lookups.
     */
    class SecKillHolder {
        LinearLayout leftItem;
        RelativeLayout leftLogo;
        ImageView leftIcon;
        ImageView leftSellout;
        TextView leftName;
        TextView leftSoldCount;
        TextView leftPrice;
        TextView leftReturnKb;

        LinearLayout rightItem;
        RelativeLayout rightLogo;
        ImageView rightIcon;
        ImageView rightSellout;
        TextView rightName;
        TextView rightSoldCount;
        TextView rightPrice;
        TextView rightReturnKb;
    }

    /**
     * Caches the views of one top-products row; leftLogo and rightLogo are kept only for the
     * one-time square sizing.
     */
    class ProductRowHolder {
        private LinearLayout leftItem,rightItem;
        private ImageView leftIcon, rightIcon;
        private TextView leftName, rightName;
        private TextView leftSellPoint, rightSellPoint;
        private TextView leftPrice, rightPrice;
        private TextView leftReturnKb, rightReturnKb;
        private RelativeLayout leftLogo, rightLogo;
    }

    /**
     * Opens LoginActivity when no login token is stored; otherwise it opens the product page with
     * type "1" for a non-null product, and does nothing for null.
     */
    private void openProduct(ProductBean product) {
        String loginToken = SharedPrefs.getInstance().getLoginToken(context);
        if (TextUtils.isEmpty(loginToken)) {
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
        } else if (product != null) {
            Intent intent = new Intent(context, GoodsInfoActivity.class);
            intent.putExtra("type", "1");
            intent.putExtra("id", "" + product.getProductId());
            context.startActivity(intent);
        }
    }

    /**
     * Caches the views of the empty-hint row.
     */
    class EmptyViewHolder {
        ImageView icon;
        TextView tipsText;
        TextView subTipsText;
    }

}
