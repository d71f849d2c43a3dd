/*
 * Lays out commodity search results as a two-column grid with two products per row. The primary
 * list is shown, or the secondary list whenever the primary one is empty, and an optional header
 * row can sit on top. getCount, getItemViewType and bindPair make the same list choice and header
 * offset, so row r shows items 2r and 2r+1 of the shown list. Rows are taken from the ViewPool
 * when possible, or inflated otherwise. Their picture areas are sized once to squares of
 * itemWidth, which is half of the screen width after three 8 dp gaps. Each filled cell loads a
 * rounded image, shows the price and the K-coin return, and opens GoodsInfoActivity when tapped.
 */
package com.dordatra.android.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.controller.custom.ViewPool;
import com.dordatra.android.model.entity.SolrCommodity;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.utils.CommonUtils;
import com.dordatra.android.utils.ImageUtils;
import com.dordatra.android.utils.TextStyler;
import com.dordatra.android.view.activity.GoodsInfoActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果为两列,每行显示两个商品;
 * 主列表为空时显示次列表
 */
public class SearchGoodsAdapter extends BaseAdapter {

    /**
     * Primary holds the main results, secondary the fallback results shown only while primary is
     * empty.
     */
    private List<SolrCommodity> primaryList, secondaryList;

    /**
     * When true, row 0 is the header layout and every product row shifts down by one.
     */
    private boolean showHeader = false;
    private int resultType;

    /**
     * Pool of row views; getView tries it before inflating a row itself.
     */
    private ViewPool viewCache;
    private Context context;

    /**
     * E.g. a 1080 px screen at density 3.0: 8 dp is 24 px, 1080 − 72 = 1008, halved to 504 px per
     * cell.
     */
    private int itemWidth;
    private TextStyler viewHelper;

    private int itemHeight41dp;
    private int itemHeight60dp;
    private int cornerRadius5dp;

    public SearchGoodsAdapter(Context context) {
        this.context = context;
        viewCache = new ViewPool(R.layout.item_goods_search_grid_result, context);

        primaryList = new ArrayList<>();
        secondaryList = new ArrayList<>();
        viewHelper = new TextStyler(context);

        itemHeight41dp = CommonUtils.dpToPx(41f, context);
        itemHeight60dp = CommonUtils.dpToPx(60f, context);
        cornerRadius5dp = CommonUtils.dpToPx(5f, context);

        int screenWidth = context.getResources().getDisplayMetrics().widthPixels
                - CommonUtils.dpToPx(8, context) * 3;
        screenWidth /= 2;

        itemWidth = screenWidth;

    }


    /**
     * 显示类目下没有相关商品
     */
    public void setShowHeader(boolean show) {
        showHeader = show;
        notifyDataSetChanged();
    }

    public void appendPrimaryList(List<SolrCommodity> list, int type) {
        // The type is stored even when the list is null or empty, in which case no refresh
        // happens.
        resultType = type;
        if (list != null && list.size() > 0) {
            primaryList.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void replacePrimaryList(List<SolrCommodity> list, int type) {
        resultType = type;
        // 区分原先列表和新的列表是否都为空,防止出现界面多次刷新
        if (primaryList.size() != 0 || (list != null && list.size() != 0)) {
            // The secondary list is cleared only here, so a call where both old and new primary
            // lists are empty leaves it as it was.
            primaryList.clear();
            secondaryList.clear();
            if (list != null && list.size() > 0) {
                primaryList.addAll(list);
            }
            notifyDataSetChanged();
        }
    }

    public void replaceSecondaryList(List<SolrCommodity> list) {
        // 无论如何清空原先列表
        secondaryList.clear();
        // Since the secondary list is shown only while primary is empty, its contents matter only
        // in that state.
        if (list != null && list.size() > 0) {
            // 只有新列表不为空时才填充
            secondaryList.addAll(list);
        }
        // 不管list是否填充,都刷新
        notifyDataSetChanged();
    }

    public void appendSecondaryList(List<SolrCommodity> list) {
        // Null or empty input is ignored without a refresh.
        if (list != null && list.size() > 0) {
            secondaryList.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // Rows are the shown list's item count divided by two, rounded up: 5 items give 2 + 1 = 3
        // rows. The header adds one more row in front.
        int size = primaryList.size() == 0 ? secondaryList.size() : primaryList.size();
        int count = size / 2;
        if (size % 2 > 0) {
            count++;
        }
        return showHeader ? count + 1 : count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The position itself serves as the id.
        return i;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The header can only be row 0, and only while showHeader is true; every other row is a
        // pair of products.
        if (showHeader && position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (getItemViewType(i) == 0) {
            // The header layout is static, so it is inflated once and reused without any binding.
            if (view == null) {
                view = LayoutInflater.from(context)
                        .inflate(R.layout.item_search_goods_empty, null);
            }
        } else {
            GoodsViewHolder viewHolder;
            if (view != null) {
                // Recycled rows of this type carry the GoodsViewHolder set below as their tag.
                viewHolder = (GoodsViewHolder)view.getTag();
            } else {

                view = viewCache.obtainView();
                // The pool can return null, and then the row layout is inflated directly.
                if (view == null) {
                    view = LayoutInflater.from(context)
                            .inflate(R.layout.item_goods_search_grid_result, null);
                }
                viewHolder = new GoodsViewHolder();
                viewHolder.layoutTab1 = (LinearLayout) view.findViewById(R.id.layout_tab1);
                viewHolder.layoutTab2 = (LinearLayout) view.findViewById(R.id.layout_tab2);
                viewHolder.imgLogo1 = (ImageView) view.findViewById(R.id.img_logo1);
                viewHolder.imgLogo2 = (ImageView) view.findViewById(R.id.img_logo2);
                viewHolder.sellout1 = (ImageView) view.findViewById(R.id.sellout1);
                viewHolder.sellout2 = (ImageView) view.findViewById(R.id.sellout2);
                viewHolder.productName1 = (TextView) view.findViewById(R.id.product_name1);
                viewHolder.productName2 = (TextView) view.findViewById(R.id.product_name2);
                viewHolder.award1 = (TextView) view.findViewById(R.id.tv_award1);
                viewHolder.award2 = (TextView) view.findViewById(R.id.tv_award2);
                viewHolder.sell1 = (TextView) view.findViewById(R.id.sell1);
                viewHolder.sell2 = (TextView) view.findViewById(R.id.sell2);
                viewHolder.proPrice1 = (TextView) view.findViewById(R.id.pro_price1);
                viewHolder.proPrice2 = (TextView) view.findViewById(R.id.pro_price2);
                viewHolder.button1 = (TextView) view.findViewById(R.id.tv_btn1);
                viewHolder.button2 = (TextView) view.findViewById(R.id.tv_btn2);
                viewHolder.layoutPicture1 = (RelativeLayout) view.findViewById(R.id.layout_picture1);
                viewHolder.layoutPicture2 = (RelativeLayout) view.findViewById(R.id.layout_picture2);

                // Both picture containers and images become itemWidth-square so the two columns
                // match.
                LinearLayout.LayoutParams params =
                        (LinearLayout.LayoutParams) viewHolder.layoutPicture1.getLayoutParams();
                params.width = itemWidth;
                params.height = itemWidth;
                viewHolder.layoutPicture1.setLayoutParams(params);

                RelativeLayout.LayoutParams imgParams =
                        (RelativeLayout.LayoutParams) viewHolder.imgLogo1.getLayoutParams();
                imgParams.width = itemWidth;
                imgParams.height = itemWidth;
                viewHolder.imgLogo1.setLayoutParams(imgParams);

                params = (LinearLayout.LayoutParams) viewHolder.layoutPicture2.getLayoutParams();
                params.width = itemWidth;
                params.height = itemWidth;

                // imgLogo2 receives the same LayoutParams object as imgLogo1, already set to
                // itemWidth by itemWidth.
                viewHolder.imgLogo2.setLayoutParams(imgParams);
                viewHolder.layoutPicture2.setLayoutParams(params);

                viewHolder.coin1 = (TextView) view.findViewById(R.id.tv_coin1);
                viewHolder.coin2 = (TextView) view.findViewById(R.id.tv_coin2);
                view.setTag(viewHolder);
            }
            // Convert the list position to a pair index by removing the header row.
            bindPair(viewHolder, showHeader ? i - 1 : i);
        }

        return view;
    }

    /**
     * Fills the left cell with item 2i and the right cell with 2i+1 of the shown list. For
     * example, 5 items and row 2 give indices 4 and 5; index 5 is out of range, so the right cell
     * becomes INVISIBLE. INVISIBLE keeps its space, so the left cell keeps its column width.
     */
    private void bindPair(GoodsViewHolder holder, int i) {

        List<SolrCommodity> list;
        if (primaryList.size() == 0) {
            list = secondaryList;
        } else {
            list = primaryList;
        }
        // 左边
        int index = i * 2;
        if (index < list.size()) {
            holder.layoutTab1.setVisibility(View.VISIBLE);
            final SolrCommodity commodity = list.get(index);

            // The placeholder is set first so a recycled cell does not show the previous product's
            // image while the new one loads.
            holder.imgLogo1.setImageResource(R.drawable.placeholder_goods_icon);
            // The first icon is loaded, and the callback draws the loaded bitmap rounded to an
            // itemWidth square with 5 dp corners.
            ApiClient.loadDrawable(holder.imgLogo1, ImageView.ScaleType.FIT_XY,
                    commodity.getIcons()[0], new ApiClient.DrawableCallback() {
                        @Override
                        public void onDrawableLoaded(ImageView imageView,
                                                     Drawable drawable) {
                            imageView.setImageBitmap(
                                    ImageUtils.createRoundedBitmap(
                                            ((BitmapDrawable) drawable).getBitmap(),
                                            itemWidth, itemWidth, cornerRadius5dp
                            ));
                        }
                    });

            // 商品名称
            holder.productName1.setText(commodity.getProductName());

            // 价格
            String price =CommonUtils.scalePrice(commodity.getSellPrice() + "");
            holder.proPrice1.setText(price);
            holder.proPrice1.setTextColor(context.getResources().getColor(R.color.color_price));
            holder.coin1.setTextColor(context.getResources().getColor(R.color.color_price));
            holder.coin1.setText(R.string.rmb);
            // Removes any compound drawables from the currency label and hides the button for
            // every cell bound here.
            holder.coin1.setCompoundDrawables(null, null, null, null);
            holder.button1.setVisibility(View.GONE);
            holder.award1.setVisibility(View.VISIBLE);
            holder.award1.setTextSize(10);
            // The return amount is formatted like a price and followed by the K-coin label.
            // autoFitText then fits it into 63 dp.
            String award = CommonUtils.scalePrice(commodity.getReturnKb() + "");
            award += context.getString(R.string.k_coin);
            holder.award1.setText(award);
            TextStyler styler = new TextStyler(context);
            styler.autoFitText(holder.award1, CommonUtils.dpToPx(63, context));
            holder.button1.setBackgroundResource(R.drawable.bg_round_green);
            // The tap opens the goods page with type "2" and the product id as a string.
            holder.layoutTab1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context,GoodsInfoActivity.class);
                    intent.putExtra("type","2");
                    intent.putExtra("id",commodity.getProductId()+"");
                    context.startActivity(intent);
                }
            });
        } else {
            // 如果列表结束，隐藏
            holder.layoutTab1.setVisibility(View.INVISIBLE);
        }

        // 右边
        index = i * 2 + 1;
        // Same binding as the left cell, using the right column's views.
        if (index < list.size()) {
            holder.layoutTab2.setVisibility(View.VISIBLE);
            final SolrCommodity commodity = list.get(index);
            holder.imgLogo2.setImageResource(R.drawable.placeholder_goods_icon);
            ApiClient.loadDrawable(holder.imgLogo2, ImageView.ScaleType.FIT_XY,
                    commodity.getIcons()[0], new ApiClient.DrawableCallback() {
                        @Override
                        public void onDrawableLoaded(ImageView imageView,
                                                     Drawable drawable) {
                            imageView.setImageBitmap(
                                    ImageUtils.createRoundedBitmap(
                                            ((BitmapDrawable) drawable).getBitmap(),
                                            itemWidth, itemWidth, cornerRadius5dp
                            ));
                        }
                    });

            // 商品名称
            holder.productName2.setText(commodity.getProductName());

            // 价格
            String price =CommonUtils.scalePrice(commodity.getSellPrice() + "");
            holder.proPrice2.setText(price);
            holder.proPrice2.setTextColor(context.getResources().getColor(R.color.color_price));
            holder.coin2.setText(R.string.rmb);
            holder.coin2.setCompoundDrawables(null, null, null, null);
            holder.button2.setVisibility(View.GONE);
            holder.award2.setVisibility(View.VISIBLE);
            holder.award2.setTextSize(10);
            String award = CommonUtils.scalePrice(commodity.getReturnKb() + "");
            award += context.getString(R.string.k_coin);
            holder.award2.setText(award);
            TextStyler styler = new TextStyler(context);
            styler.autoFitText(holder.award2, CommonUtils.dpToPx(63, context));
            holder.button2.setBackgroundResource(R.drawable.bg_round_green);
            holder.layoutTab2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context,GoodsInfoActivity.class);
                    intent.putExtra("type","2");
                    intent.putExtra("id",commodity.getProductId()+"");
                    context.startActivity(intent);
                }
            });
        } else {
            holder.layoutTab2.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Field names ending in 1 belong to the left cell and those ending in 2 to the right cell of a
     * row.
     */
    class GoodsViewHolder {
        private LinearLayout layoutTab1;
        private LinearLayout layoutTab2;
        private ImageView imgLogo1, imgLogo2;
        private ImageView sellout1, sellout2;
        private TextView productName1, productName2;
        private TextView sell1, sell2;
        private TextView proPrice1, proPrice2;
        private TextView button1, button2;
        private RelativeLayout layoutPicture1, layoutPicture2;
        private TextView coin1, coin2, award1, award2;
    }
}
