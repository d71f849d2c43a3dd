/*
 * Builds the rows of a shop's home page in a list: a shop header, an optional advert banner, an
 * optional horizontal strip of hot products, a sort bar, and then products laid out two per row.
 * Callers push data in through setShopHome, setHotProducts, setGoodsList and appendGoodsList,
 * which update the adapter's own lists and refresh the list. getCount and getItemViewType work out
 * the row layout from which of these lists are non-empty. The header, banner pager and sort bar
 * bound most recently are kept in fields, so sort changes, collection callbacks and the banner
 * timer can update them later. Sort taps change sortType and notify a SortListener, and collect
 * taps go through a collection presenter whose results come back here; release stops the banner
 * timer and detaches that presenter.
 */
package com.dordatra.android.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.dordatra.android.controller.activity.HtmlActivity;
import com.dordatra.android.controller.custom.PointView;
import com.dordatra.android.model.entity.CollectionBean;
import com.dordatra.android.model.entity.CollectionShopBean;
import com.dordatra.android.model.entity.ProductBean;
import com.dordatra.android.model.entity.SecondCategoryBean;
import com.dordatra.android.model.entity.ShopAdvertBean;
import com.dordatra.android.model.entity.ShopHomeBean;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.presenter.CollectionPresenter;
import com.dordatra.android.presenter.OrderView;
import com.dordatra.android.utils.CommonUtils;
import com.dordatra.android.utils.LeftMarginDecoration;
import com.dordatra.android.utils.StatusBarUtils;
import com.dordatra.android.utils.TextStyler;
import com.dordatra.android.view.activity.CollectionView;
import com.dordatra.android.view.activity.GoodsInfoActivity;
import com.dordatra.android.view.activity.SecKillActivity;

import java.util.ArrayList;
import java.util.List;

public class ShopHomeAdapter extends BaseAdapter implements CollectionView {
    private Context context;
    /**
     * Pager of the banner row bound most recently; autoScrollTask advances it and stops
     * rescheduling itself while this is null.
     */
    private ViewPager viewPager;
    private TextStyler contextHelper;
    /**
     * Created in the constructor on the constructing thread, so the banner timer posts back to
     * that thread's looper.
     */
    private Handler handler;
    private int screenWidth;
    private int goodsImageHeight;
    private Drawable collectIcon;
    private Drawable collectedIcon;
    private Drawable descArrow;
    private Drawable ascArrow;
    private Drawable normalArrow;
    /**
     * Null until setShopHome is called; the header binds content only when it is set, but
     * refreshCollectState, toggleCollect, the collection callbacks and the hot-strip link read it
     * without a null check.
     */
    private ShopHomeBean shopHome;
    private SecondCategoryBean category;
    /**
     * 0 is the default order; 1 and 2 are price, 3 and 4 sales volume, 5 and 6 award. 1, 3 and 5
     * show descArrow, and 2, 4 and 6 show ascArrow (see updateSortBar).
     */
    private int sortType;
    private int normalColor;
    private int selectedColor;
    /**
     * These three lists are cleared and refilled in place, never reassigned, so the inner pager
     * and recycler adapters that read the fields directly see the new contents once they are
     * notified.
     */
    private List<ShopAdvertBean> adverts = new ArrayList<>();
    private List<ProductBean> hotProducts = new ArrayList<>();
    private List<ProductBean> goodsList = new ArrayList<>();
    /**
     * Holder of the header row bound most recently; refreshCollectState and the collection
     * callbacks write through it, so the header must have been bound before they run.
     */
    private ShopInfoHolder infoHolder;
    /**
     * Sort bar row bound most recently and its holder; both stay null until that row is first
     * bound, which updateSortBar tolerates.
     */
    private View sortView;
    private SortBarHolder sortBarHolder;
    private SortListener sortListener;
    /**
     * Created on the first collect tap, not in the constructor.
     */
    private OrderView collectPresenter;

    /**
     * @param normalColor 默认字体颜色
     * @param selectedColor 被选中的item字体颜色
     */
    public ShopHomeAdapter(Context context, Drawable normal, Drawable asc, Drawable desc, int normalColor, int selectedColor) {
        this.context = context;
        // The arrows are later shown with setCompoundDrawables, which draws with a drawable's
        // current bounds, so the caller must set bounds on these three before passing them in.
        this.normalArrow = normal;
        this.ascArrow = asc;
        this.descArrow = desc;
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
        handler = new Handler();
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Two product images share the screen width less 18 dp; for example, on a 1080 px screen
        // where 18 dp is 54 px, each image is (1080 - 54) / 2 = 513 px tall.
        goodsImageHeight = (screenWidth - CommonUtils.dpToPx(18.0F, context)) / 2;

        collectIcon = context.getResources().getDrawable(R.drawable.shop_collect);
        // setCompoundDrawables does not size the drawable itself, so the intrinsic bounds are set
        // once here for refreshCollectState to use.
        collectIcon.setBounds(0, 0, collectIcon.getIntrinsicWidth(), collectIcon.getIntrinsicHeight());
        collectedIcon = context.getResources().getDrawable(R.drawable.shop_collected);
        collectedIcon.setBounds(0, 0, collectedIcon.getIntrinsicWidth(), collectedIcon.getIntrinsicHeight());

        contextHelper = new TextStyler(context);
    }

    public SecondCategoryBean getCategory() {
        return category;
    }

    public void setCategory(SecondCategoryBean state) {
        this.category = state;
        // Repaints the sort bar at once if it has been bound; it neither refreshes the list nor
        // calls the SortListener.
        updateSortBar(sortBarHolder);
    }

    public int getSortType() {
        return sortType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
        // Same as setCategory: repaints the bar only, with no listener call.
        updateSortBar(sortBarHolder);
    }

    public void setShopHome(ShopHomeBean shopHome) {
        // shopHome must be non-null, because the next lines call it straight away; its adverts are
        // copied into the adapter's own list.
        this.shopHome = shopHome;
        adverts.clear();
        if (shopHome.getAdvertBeans() != null)
            adverts.addAll(shopHome.getAdvertBeans());
        notifyDataSetChanged();
    }

    public void setHotProducts(List<ProductBean> products) {
        // A null or empty argument leaves the hot strip empty, which removes the recommend row
        // from getCount and getItemViewType.
        hotProducts.clear();
        if (products != null && products.size() > 0)
            hotProducts.addAll(products);
        notifyDataSetChanged();
    }

    public void setGoodsList(List<ProductBean> goodsList) {
        // Replaces the whole product list; null or empty clears it.
        this.goodsList.clear();
        if (goodsList != null && goodsList.size() > 0)
            this.goodsList.addAll(goodsList);
        notifyDataSetChanged();
    }

    public void appendGoodsList(List<ProductBean> goodsList) {
        // An empty or null page adds nothing, so the list is not refreshed.
        if (goodsList != null && goodsList.size() > 0) {
            this.goodsList.addAll(goodsList);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // One row for the header, one for each non-empty optional section, one for the sort bar,
        // then the products two per row, rounded up. For example, adverts and hot products present
        // with 5 products gives 1 + 1 + 1 + 1 + 3 = 7 rows.
        int ret = 1;
        if (hotProducts != null && hotProducts.size() > 0)
            ret += 1;
        if (adverts != null && adverts.size() > 0)
            ret += 1;
        ret += 1;
        // Integer division plus one more row for an odd leftover: 5 products give 2 full rows and
        // 1 half row.
        ret += goodsList.size() / 2;
        if (goodsList.size() % 2 > 0)
            ret += 1;
        return ret;
    }

    @Override
    public Object getItem(int position) {
        // Rows carry no item objects or ids; views are bound straight from the adapter's lists by
        // position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Five types, 0 to 4, match getItemViewType, so ListView only hands back a convertView of
        // the same type, and each branch of getView can cast its tag to that branch's holder.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        // 0 is the header, 1 the banner, 2 the hot strip, 3 the sort bar and 4 a product row. The
        // banner always comes before the hot strip, and a missing section shifts the later rows
        // up. For example, with no adverts but hot products present, position 1 is type 2 and
        // position 2 is type 3.
        int ret;
        if (position == 0)
            ret = 0;
        else if (adverts != null && adverts.size() > 0) {
            if (position == 1)
                ret = 1;
            else if (hotProducts != null && hotProducts.size() > 0) {
                if (position == 2)
                    ret = 2;
                else if (position == 3)
                    ret = 3;
                else
                    ret = 4;
            } else {
                if (position == 2)
                    ret = 3;
                else
                    ret = 4;
            }
        } else {
            if (hotProducts != null && hotProducts.size() > 0) {
                if (position == 1)
                    ret = 2;
                else if (position == 2)
                    ret = 3;
                else
                    ret = 4;
            } else {
                if (position == 1)
                    ret = 3;
                else
                    ret = 4;
            }
        }
        return ret;
    }

    /**
     * Returns the sort bar view bound most recently, or null before the sort row has been shown.
     */
    public View getSortView() {
        return sortView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
            // A recycled header already had its size and status-bar offset set when it was
            // inflated, so only its holder is picked up again.
            if (convertView != null)
                infoHolder = (ShopInfoHolder) convertView.getTag();
            else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_shop_info, null);
                infoHolder = new ShopInfoHolder();
                infoHolder.bgImage = (ImageView) convertView.findViewById(R.id.img_bg);
                infoHolder.shopIcon = (ImageView) convertView.findViewById(R.id.img_shop_icon);
                infoHolder.nameText = (TextView) convertView.findViewById(R.id.tv_shop_name);
                infoHolder.selfIcon = (ImageView) convertView.findViewById(R.id.img_self);
                infoHolder.collectText = (TextView) convertView.findViewById(R.id.tv_collection);
                infoHolder.coverView = convertView.findViewById(R.id.cover_view);

                // The header is 32/75 of the screen width: 1080 * 32 / 75 = 460 px after integer
                // division.
                int height = screenWidth * 32 / 75;
                int statusBarHeight = StatusBarUtils.getStatusBarHeight(context);
                // Below API 23, the background image is pulled up under the status bar by a
                // negative top margin, and the row is shortened by the same amount. For example,
                // 460 px with a 72 px status bar becomes 388 px.
                if (Build.VERSION.SDK_INT < 23) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)infoHolder.bgImage.getLayoutParams();
                    lp.topMargin = statusBarHeight * -1;
                    infoHolder.bgImage.setLayoutParams(lp);
                    height = height - statusBarHeight;
                }
                convertView.setLayoutParams(new AbsListView.LayoutParams(screenWidth, height));
                convertView.setTag(infoHolder);
            }
            // Without shop data, a new header shows only what its layout defines.
            if (shopHome != null) {
                final ImageView img = infoHolder.bgImage;
                if (!TextUtils.isEmpty(shopHome.getBgIcon())) {
                    ApiClient.loadImage(img.getWidth(),img.getHeight(),img,ImageView.ScaleType.FIT_XY,shopHome.getBgIcon());
                    // shopType 1 shows no badge; any other type shows the red badge over a
                    // background image and the white one without.
                    if (shopHome.getShopType() == 1) {
                        infoHolder.selfIcon.setImageResource(0);
                    } else {
                        infoHolder.selfIcon.setImageResource(R.drawable.ziying_red);
                    }
                } else {
                    if (shopHome.getShopType() == 1) {
                        infoHolder.selfIcon.setImageResource(0);
                    } else {
                        infoHolder.selfIcon.setImageResource(R.drawable.ziying_white);
                    }
                }
                // The cover view is shown only when there is a background image under it.
                if (TextUtils.isEmpty(shopHome.getBgIcon())){
                    infoHolder.coverView.setVisibility(View.GONE);
                }else {
                    infoHolder.coverView.setVisibility(View.VISIBLE);
                }
                ImageView iconImg = infoHolder.shopIcon;
                ApiClient.loadImage(iconImg.getWidth(),iconImg.getHeight(),iconImg, ImageView.ScaleType.FIT_XY,shopHome.getShopLogo());
                infoHolder.nameText.setText(shopHome.getShopName());
                // The collect label and its listener are set again on every bind, because
                // infoHolder now points at this row.
                refreshCollectState();
                infoHolder.collectText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleCollect();
                    }
                });
            }
        } else if (getItemViewType(position) == 1) {
            BannerHolder holder;
            if (convertView != null)
                holder = (BannerHolder) convertView.getTag();
            else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_shop_banner, null);
                holder = new BannerHolder();
                holder.pager = (ViewPager) convertView.findViewById(R.id.view_pager);
                holder.pointView = (PointView) convertView.findViewById(R.id.point_view);
                holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.layout_content);

                // One pager adapter per inflated banner; it reads the adverts field directly, so
                // later binds only need to notify it.
                AdvertPagerAdapter adapter = new AdvertPagerAdapter();
                holder.pager.setAdapter(adapter);

                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.contentLayout.getLayoutParams();
                // The banner area is 24/75 of the screen width: 1080 * 24 / 75 = 345 px.
                lp.height = screenWidth * 24 / 75;
                holder.contentLayout.setLayoutParams(lp);

                convertView.setTag(holder);
            }
            final PointView pointView = holder.pointView;
            // Each bind resets the dot indicator to the first of adverts.size() points.
            pointView.setSelectedPoint(0, adverts.size());
            // Clearing first stops listeners from piling up each time this recycled pager is bound
            // again.
            holder.pager.clearOnPageChangeListeners();
            holder.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    pointView.setSelectedPoint(position, adverts.size());
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // Lets the pager pick up a changed number of adverts after setShopHome.
            holder.pager.getAdapter().notifyDataSetChanged();
            // Points the timer at this pager; startAutoScroll drops any pending run first, so
            // repeated binds keep one chain of runs.
            viewPager = holder.pager;
            startAutoScroll();
        } else if (getItemViewType(position) == 2) {
            RecommendHolder holder;
            if (convertView != null)
                holder = (RecommendHolder) convertView.getTag();
            else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_shop_recommend, null);
                holder = new RecommendHolder();
                holder.layoutAll = (RelativeLayout) convertView.findViewById(R.id.layout_all_buy);
                holder.recyclerView = (RecyclerView) convertView.findViewById(R.id.recycle_view);
                // A horizontal strip, with an 8 dp left margin added by the decoration.
                holder.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                int margin = CommonUtils.dpToPx(8.0F, context);
                holder.recyclerView.addItemDecoration(new LeftMarginDecoration(margin));
                RecommendItemAdapter adapter = new RecommendItemAdapter();
                holder.recyclerView.setAdapter(adapter);
                convertView.setTag(holder);
            }
            // Rebinding refreshes the strip from hotProducts, which RecommendItemAdapter reads
            // directly.
            holder.recyclerView.getAdapter().notifyDataSetChanged();
            holder.layoutAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SecKillActivity.class);
                    // Opens SecKillActivity for the whole shop, with showSearch true only for
                    // shopType 2; this needs shopHome set when tapped.
                    intent.putExtra("shopId", shopHome.getShopId());
                    intent.putExtra("shopGroupId", shopHome.getGroupId());
                    intent.putExtra("category", context.getString(R.string.all_buy));
                    intent.putExtra("showSearch", shopHome.getShopType() == 2);
                    context.startActivity(intent);
                }
            });
        } else if (getItemViewType(position) == 3) {
            if (convertView != null) {
                // The sort bar row is kept in fields, so setCategory, setSortType and getSortView
                // can reach it after binding.
                sortView = convertView;
                sortBarHolder = (SortBarHolder) sortView.getTag();
            } else {
                sortView = LayoutInflater.from(context).inflate(R.layout.item_shop_sort, null);
                sortBarHolder = new SortBarHolder();
                sortBarHolder.categoryText = (TextView) sortView.findViewById(R.id.tv_category);
                sortBarHolder.defaultText = (TextView) sortView.findViewById(R.id.tv_default);
                sortBarHolder.volumeLayout = (LinearLayout) sortView.findViewById(R.id.layout_volume);
                sortBarHolder.volumeText = (TextView) sortView.findViewById(R.id.tv_volume);
                sortBarHolder.priceLayout = (LinearLayout) sortView.findViewById(R.id.layout_price);
                sortBarHolder.priceText = (TextView) sortView.findViewById(R.id.tv_price);
                sortBarHolder.awardLayout = (LinearLayout) sortView.findViewById(R.id.layout_award);
                sortBarHolder.awardText = (TextView) sortView.findViewById(R.id.tv_award);
                sortView.setTag(sortBarHolder);
            }
            // Paints the bar for the current sortType and category before the listeners are
            // attached.
            updateSortBar(sortBarHolder);
            sortBarHolder.defaultText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping default when it is already selected does nothing, so the listener is
                    // not called again.
                    if (sortType != 0) {
                        sortType = 0;
                        updateSortBar(sortBarHolder);
                        if (sortListener != null)
                            sortListener.onSortChanged();
                    }
                }
            });
            sortBarHolder.priceText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A first price tap from any other sort selects 2 (ascArrow), and later taps
                    // alternate between 2 and 1.
                    if (sortType != 2) {
                        sortType = 2;
                    } else {
                        sortType = 1;
                    }
                    updateSortBar(sortBarHolder);
                    if (sortListener != null)
                        sortListener.onSortChanged();
                }
            });
            sortBarHolder.volumeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A first volume tap selects 3 (descArrow), and later taps alternate between 3
                    // and 4.
                    if (sortType != 3) {
                        sortType = 3;
                    } else {
                        sortType = 4;
                    }
                    updateSortBar(sortBarHolder);
                    if (sortListener != null)
                        sortListener.onSortChanged();
                }
            });
            sortBarHolder.awardText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A first award tap selects 5 (descArrow), and later taps alternate between 5
                    // and 6.
                    if (sortType != 5) {
                        sortType = 5;
                    } else {
                        sortType = 6;
                    }
                    updateSortBar(sortBarHolder);
                    if (sortListener != null)
                        sortListener.onSortChanged();
                }
            });
            // The category label only forwards the tap; the chosen category comes back through
            // setCategory.
            sortBarHolder.categoryText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sortListener != null)
                        sortListener.onCategoryClick();
                }
            });
            // The returned view is the sort bar, whether it was inflated or recycled.
            convertView = sortView;
        } else if (getItemViewType(position) == 4) {
            GoodsRowHolder holder;
            if (convertView != null)
                holder = (GoodsRowHolder) convertView.getTag();
            else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_shop_home_goods, null);
                holder = new GoodsRowHolder();
                holder.layoutTab1 = (LinearLayout) convertView.findViewById(R.id.layout_tab1);
                holder.icon1 = (ImageView) convertView.findViewById(R.id.img_icon1);
                holder.name1 = (TextView) convertView.findViewById(R.id.tv_product_name1);
                holder.volume1 = (TextView) convertView.findViewById(R.id.tv_sale_volume1);
                holder.price1 = (TextView) convertView.findViewById(R.id.tv_price1);
                holder.award1 = (TextView) convertView.findViewById(R.id.tv_award1);

                holder.layoutTab2 = (LinearLayout) convertView.findViewById(R.id.layout_tab2);
                holder.icon2 = (ImageView) convertView.findViewById(R.id.img_icon2);
                holder.name2 = (TextView) convertView.findViewById(R.id.tv_product_name2);
                holder.volume2 = (TextView) convertView.findViewById(R.id.tv_sale_volume2);
                holder.price2 = (TextView) convertView.findViewById(R.id.tv_price2);
                holder.award2 = (TextView) convertView.findViewById(R.id.tv_award2);

                // Both images get the fixed height worked out in the constructor, once at
                // inflation.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.icon1.getLayoutParams();
                lp.height = goodsImageHeight;
                holder.icon1.setLayoutParams(lp);
                lp = (LinearLayout.LayoutParams) holder.icon2.getLayoutParams();
                lp.height = goodsImageHeight;
                holder.icon2.setLayoutParams(lp);
                convertView.setTag(holder);
            }
            // Subtracts the header, the sort bar and each present optional section to get the
            // product row index. For example, with adverts and hot products both present, position
            // 4 gives row 0, which shows products 0 and 1.
            int index = position - 2;
            if (hotProducts != null && hotProducts.size() > 0)
                index = index - 1;
            if (adverts != null && adverts.size() > 0)
                index = index - 1;
            // The first slot always has a product, because getCount adds a row only for a leftover
            // product.
            final ProductBean firstProduct = goodsList.get(index * 2);
            ApiClient.loadImage(0, 0, holder.icon1,ImageView.ScaleType.FIT_XY, firstProduct.getProductIcon());
            holder.name1.setText(firstProduct.getProductName());
            holder.volume1.setText(String.format(context.getString(R.string.sell_number), "" + firstProduct.getSalesVolume()));
            holder.price1.setText(context.getString(R.string.rmb) + CommonUtils.scalePrice("" + firstProduct.getSellPrice()));
            if (firstProduct.getReturnKb() == 0) {
                holder.award1.setVisibility(View.INVISIBLE);
            } else {
                holder.award1.setVisibility(View.VISIBLE);
                holder.award1.setText(firstProduct.getReturnKb() + context.getString(R.string.k_coin));
            }
            holder.layoutTab1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, GoodsInfoActivity.class);
                    intent.putExtra("id", "" + firstProduct.getProductId());
                    context.startActivity(intent);
                }
            });

            // The second slot is empty only on the last row of an odd list; with 5 products, row 2
            // shows product 4, and index 5 is out of range.
            if (index * 2 + 1 < goodsList.size()) {
                holder.layoutTab2.setVisibility(View.VISIBLE);
                final ProductBean secondProduct = goodsList.get(index * 2 + 1);
                ApiClient.loadImage(0, 0, holder.icon2,ImageView.ScaleType.FIT_XY, secondProduct.getProductIcon());
                holder.name2.setText(secondProduct.getProductName());
                holder.volume2.setText(String.format(context.getString(R.string.sell_number), "" + secondProduct.getSalesVolume()));
                holder.price2.setText(context.getString(R.string.rmb) + CommonUtils.scalePrice("" + secondProduct.getSellPrice()));
                if (secondProduct.getReturnKb() == 0) {
                    holder.award2.setVisibility(View.INVISIBLE);
                } else {
                    holder.award2.setVisibility(View.VISIBLE);
                    holder.award2.setText(secondProduct.getReturnKb() + context.getString(R.string.k_coin));
                }
                holder.layoutTab2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, GoodsInfoActivity.class);
                        intent.putExtra("id", "" + secondProduct.getProductId());
                        context.startActivity(intent);
                    }
                });
            } else {
                // INVISIBLE rather than GONE keeps the empty slot's space, so the first product
                // stays its usual width.
                holder.layoutTab2.setVisibility(View.INVISIBLE);
            }
        } else {
            // getItemViewType only returns 0 to 4, so this branch is not reached.
            convertView = null;
        }
        return convertView;
    }

    /**
     * Moves the banner on one page every 5000 ms, wrapping to the first page. With 3 adverts, page
     * 2 goes to 3, which is at least 3, so it goes to 0. It posts itself again each time while
     * viewPager is set.
     */
    Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (viewPager != null) {
                int index = viewPager.getCurrentItem() + 1;
                if (index >= adverts.size())
                    index = 0;
                viewPager.setCurrentItem(index);
                handler.postDelayed(autoScrollTask, 5000);
            }
        }
    };

    /**
     * 开始自动切换
     */
    private void startAutoScroll() {
        // Removing any pending run before posting keeps one chain; otherwise each banner bind
        // would add another timer and speed up the paging.
        if (handler != null)
            handler.removeCallbacks(autoScrollTask);
        handler.postDelayed(autoScrollTask, 5000);
    }

    /**
     * 更新排序区域
     */
    private void updateSortBar(SortBarHolder holder) {
        // Does nothing before the sort bar has been bound.
        if (holder != null) {
            if (category == null) {
                holder.categoryText.setText(R.string.all_goods);
            } else {
                holder.categoryText.setText(category.getCategoryName());
            }
            // Every label is reset to normalColor with normalArrow, and then only the one for
            // sortType is highlighted; a value outside 0 to 6 leaves all of them normal.
            holder.defaultText.setTextColor(normalColor);
            holder.volumeText.setTextColor(normalColor);
            holder.volumeText.setCompoundDrawables(null, null, normalArrow, null);
            holder.priceText.setTextColor(normalColor);
            holder.priceText.setCompoundDrawables(null, null, normalArrow, null);
            holder.awardText.setTextColor(normalColor);
            holder.awardText.setCompoundDrawables(null, null, normalArrow, null);
            switch (sortType) {
                case 0:
                    holder.defaultText.setTextColor(selectedColor);
                    break;
                case 1:
                    holder.priceText.setTextColor(selectedColor);
                    holder.priceText.setCompoundDrawables(null, null, descArrow, null);
                    break;
                case 2:
                    holder.priceText.setTextColor(selectedColor);
                    holder.priceText.setCompoundDrawables(null, null, ascArrow, null);
                    break;
                case 3:
                    holder.volumeText.setTextColor(selectedColor);
                    holder.volumeText.setCompoundDrawables(null, null, descArrow, null);
                    break;
                case 4:
                    holder.volumeText.setTextColor(selectedColor);
                    holder.volumeText.setCompoundDrawables(null, null, ascArrow, null);
                    break;
                case 5:
                    holder.awardText.setTextColor(selectedColor);
                    holder.awardText.setCompoundDrawables(null, null, descArrow, null);
                    break;
                case 6:
                    holder.awardText.setTextColor(selectedColor);
                    holder.awardText.setCompoundDrawables(null, null, ascArrow, null);
                    break;
            }
        }
    }

    /**
     * RecyclerView 的适配器
     */
    class RecommendItemAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new RecommendItemHolder(LayoutInflater.from(context).inflate(R.layout.item_shop_recommend_goods, viewGroup, false));
        }

        @Override
        public int getItemCount() {
            return hotProducts.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            RecommendItemHolder holder = (RecommendItemHolder) viewHolder;
            final ProductBean product = hotProducts.get(position);
            // A null entry keeps its slot but is hidden.
            if (product == null) {
                holder.itemView.setVisibility(View.INVISIBLE);
            } else {
                holder.itemView.setVisibility(View.VISIBLE);
                ApiClient.loadImage(0, 0, holder.icon,ImageView.ScaleType.FIT_XY, product.getProductIcon());
                holder.name.setText(product.getProductName());
                // The award line is blank for a zero return; otherwise it reads the earn text,
                // then the scaled amount, then the coin unit.
                if (product.getReturnKb() == 0) {
                    holder.awardText.setText("");
                } else {
                    holder.awardText.setText(context.getString(R.string.earn) + CommonUtils.scalePrice(product.getReturnKb() + "") + context.getString(R.string.k_coin));
                }
                holder.priceText.setText(context.getString(R.string.rmb) + CommonUtils.scalePrice("" + product.getSellPrice()));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, GoodsInfoActivity.class);
                        intent.putExtra("id", "" + product.getProductId());
                        context.startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * RecyclerView 的ViewHolder
     */
    class RecommendItemHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        TextView awardText;
        TextView priceText;

        public RecommendItemHolder(View v) {
            super(v);
            icon = (ImageView) v.findViewById(R.id.img_icon);
            name = (TextView) v.findViewById(R.id.tv_product_name);
            awardText = (TextView) v.findViewById(R.id.tv_award);
            priceText = (TextView) v.findViewById(R.id.tv_price);
        }
    }

    /**
     * 广告图片的适配器
     */
    class AdvertPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return adverts.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets a new full-size ImageView that is added to the container here and
            // removed in destroyItem.
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(new ViewPager.LayoutParams());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            container.addView(imageView);
            final ShopAdvertBean advert = adverts.get(position);
            ApiClient.loadImage(imageView.getWidth(),imageView.getHeight(),imageView,ImageView.ScaleType.FIT_XY,advert.getAdvertIcon());
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // linkType 1 opens a product, 2 opens a product group in SecKillActivity, and
                    // 3 opens a web page; any other value ignores the tap.
                    switch (advert.getLinkType()) {
                        case 1: {
                            Intent intent = new Intent(context, GoodsInfoActivity.class);
                            intent.putExtra("id", "" + advert.getProductId());
                            context.startActivity(intent);
                        }
                        break;
                        case 2: {
                            Intent intent = new Intent(context, SecKillActivity.class);
                            intent.putExtra("shopGroupId", advert.getProductGroupId());
                            intent.putExtra("category", advert.getGroupName());
                            context.startActivity(intent);
                        }
                        break;
                        case 3: {
                            Intent intent = new Intent(context, HtmlActivity.class);
                            intent.putExtra("url", advert.getActivityUrl());
                            context.startActivity(intent);
                        }
                        break;
                    }
                }
            });
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((ImageView) object);
        }
    }

    /**
     * View references for each row kind are found once at inflation and stored as the row view's
     * tag for reuse.
     */
    class ShopInfoHolder {
        ImageView bgImage;
        ImageView shopIcon;
        TextView nameText;
        ImageView selfIcon;
        TextView collectText;
        View coverView;
    }

    class BannerHolder {
        ViewPager pager;
        PointView pointView;
        RelativeLayout contentLayout;
    }

    class RecommendHolder {
        RelativeLayout layoutAll;
        RecyclerView recyclerView;
    }

    class SortBarHolder {
        TextView categoryText;
        TextView defaultText;
        LinearLayout volumeLayout;
        TextView volumeText;
        LinearLayout priceLayout;
        TextView priceText;
        LinearLayout awardLayout;
        TextView awardText;
    }

    class GoodsRowHolder {
        LinearLayout layoutTab1;
        ImageView icon1;
        TextView name1;
        TextView volume1;
        TextView price1;
        TextView award1;
        LinearLayout layoutTab2;
        ImageView icon2;
        TextView name2;
        TextView volume2;
        TextView price2;
        TextView award2;
    }

    /**
     * onSortChanged fires after a tap has already set sortType and repainted the bar, so
     * getSortType returns the new value. onCategoryClick only reports a tap on the category label.
     */
    public interface SortListener {
        void onSortChanged();

        void onCategoryClick();
    }

    private void refreshCollectState() {
        // A hasCollected of 1 shows the collection label with collectIcon; any other value shows
        // the collected label with collectedIcon.
        if (shopHome.getHasCollected() == 1) {
            infoHolder.collectText.setText(R.string.collection);
            infoHolder.collectText.setCompoundDrawables(null, collectIcon, null, null);
        } else {
            infoHolder.collectText.setText(R.string.collected);
            infoHolder.collectText.setCompoundDrawables(null, collectedIcon, null, null);
        }
    }

    private void toggleCollect() {
        // The label stays unclickable until onCollectChanged or onCancelCollectChanged re-enables
        // it, so a second tap can't send another request in the meantime.
        infoHolder.collectText.setClickable(false);
        if (collectPresenter == null) {
            // The presenter reports results back to this adapter through the CollectionView
            // callbacks below.
            collectPresenter = new CollectionPresenter(context, this);
        }
        // State 1 adds the shop with type "2" and its id as a string; any other state deletes that
        // shop id with type 2.
        if (shopHome.getHasCollected() == 1) {//收藏
            collectPresenter.addCollection("2", null,shopHome.getShopId() + "");
        } else {//取消收藏
            collectPresenter.deleteCollection(new int[]{shopHome.getShopId()}, 2);
        }
    }

    public void setSortListener(SortListener sortListener) {
        this.sortListener = sortListener;
    }

    /**
     * Stops the banner timer, which otherwise keeps posting every 5 s, and detaches the presenter,
     * if one was created.
     */
    public void release() {
        if (collectPresenter != null) {
            collectPresenter.detach();
        }
        if (handler != null) {
            handler.removeCallbacks(autoScrollTask);
        }
    }

    @Override
    public void onCollectChanged(boolean success) {
        // The label is re-enabled whatever the outcome. On success the state becomes 2 and the
        // label is repainted; on failure it is left as it was.
        infoHolder.collectText.setClickable(true);
        if (success) {
            shopHome.setHasCollected(2);
            refreshCollectState();
        }
    }

    @Override
    public void onCancelCollectChanged(boolean success) {
        // On success the state goes back to 1, so the next tap adds the collection again.
        infoHolder.collectText.setClickable(true);
        if (success) {
            shopHome.setHasCollected(1);
            refreshCollectState();
        }
    }

    @Override
    public void onCollectionLoaded(List<CollectionBean> beans) {

    }

    @Override
    public void onShopCollectionLoaded(List<CollectionShopBean> beans) {

    }
}
