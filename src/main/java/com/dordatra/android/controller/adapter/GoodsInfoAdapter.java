/*
 * Backs a product detail ListView with four row kinds: a header card, a tab switch, picture rows
 * and specification rows. The host pushes the commodity, pictures, recommendations, address and
 * stock state in through setters, and getCount and getItemViewType turn the switchOnTop, collapsed
 * and showPictures flags into a row layout. getView binds each kind and keeps a reference to the
 * bound header, so later calls such as setAddress, setInStock and the collection methods can
 * update it in place. Header clicks call back into the host activity, and the nested adapters fill
 * the header's image pager, recommendation strip and service-tag dialog from the same shared
 * lists.
 */
package com.dordatra.android.controller.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.controller.custom.PointView;
import com.dordatra.android.model.entity.ProductAttrBean;
import com.dordatra.android.model.entity.ProductBean;
import com.dordatra.android.model.entity.ServiceTagBean;
import com.dordatra.android.model.entity.SolrCommodity;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.utils.CommonUtils;
import com.dordatra.android.utils.EventTracker;
import com.dordatra.android.utils.LeftMarginDecoration;
import com.dordatra.android.view.activity.GoodsInfoActivity;
import com.dordatra.android.view.activity.LargeImageActivity;
import com.dordatra.android.view.activity.ShopHomeActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GoodsInfoAdapter extends BaseAdapter {
    private List<String> pictureUrls;
    private List<ProductAttrBean> attributes;
    private List<ProductBean> recommendProducts;
    /**
     * Null until setCommodity is called; while it is null getCount returns 0, so no row is bound.
     */
    private SolrCommodity commodity;
    private Context context;
    private ServiceTagAdapter serviceTagAdapter;
    private Dialog serviceTagDialog;

    /**
     * When true, the header row is dropped and the switch row becomes position 0, so every content
     * index shifts by one instead of two.
     */
    private boolean switchOnTop = false; // 是否吸附在顶部

    /**
     * When true and the switch is not pinned, only the header row is listed, whichever tab is
     * selected.
     */
    private boolean collapsed = true;
    /**
     * Selects the content rows under the switch: true lists pictureUrls, false lists attributes.
     */
    private boolean showPictures = true;
    private String address;
    /**
     * A Boolean so that null can mean no stock state has been reported yet; getView reapplies the
     * value only when it is non-null.
     */
    private Boolean inStock;

    /**
     * Used as the side length of the square header picture area and of each image loaded into the
     * header pager.
     */
    private int screenWidth;
    /**
     * Width of each picture row; it also sets the starting height, so rows begin square.
     */
    private int imageSize;
    /**
     * The last bound header row, read by getHeadHeight and getHeadTop; it stays null until the
     * header has been bound once.
     */
    View headView;
    /**
     * Holder of the most recently bound header; the setters and collection methods use it to
     * update the visible header without a full rebind.
     */
    HeadViewHolder headHolder;

    public GoodsInfoAdapter(Context context) {
        this.context = context;
        pictureUrls = new ArrayList<>();
        attributes = new ArrayList<>();
        recommendProducts = new ArrayList<>();
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        imageSize = context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Replaces the attribute rows with the commodity's attributes. A null commodity is stored as
     * well, which empties the list through getCount.
     */
    public void setCommodity(SolrCommodity commodity) {
        this.commodity = commodity;
        // Attributes are cleared only when a commodity is given, so passing null leaves the old
        // attributes in place even though no rows are shown.
        if (commodity != null) {
            attributes.clear();
            if (commodity.getAttributeBeans() != null) {
                attributes.addAll(commodity.getAttributeBeans());
            }
        }
        notifyDataSetChanged();
    }

    public void setSwitchOnTop(boolean switchOnTop) {
        this.switchOnTop = switchOnTop;
        notifyDataSetChanged();
    }

    /**
     * Keeps at most the first four products. For example, six products keep indices 0 to 3, and
     * two products keep both.
     */
    public void setRecommendProducts(List<ProductBean> recommendProducts) {
        this.recommendProducts.clear();
        if (recommendProducts != null && recommendProducts.size() > 0) {
            // The loop always runs four times; the size check inside it makes shorter lists stop
            // early without going out of bounds.
            for (int i = 0; i < 4; i++) {
                if (i < recommendProducts.size()) {
                    this.recommendProducts.add(recommendProducts.get(i));
                }
            }
        }
        notifyDataSetChanged();
    }

    public boolean isSwitchOnTop() {
        return switchOnTop;
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
        notifyDataSetChanged();
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    /**
     * Copies the URLs into the adapter's own list. Nothing is refreshed here, so the new rows
     * appear on the next notifyDataSetChanged, such as the one in setCommodity.
     */
    public void setPictureUrls(List<String> pictureUrls) {
        this.pictureUrls.clear();
        if (pictureUrls != null && pictureUrls.size() > 0) {
            this.pictureUrls.addAll(pictureUrls);
        }
    }

    public boolean isShowPictures() {
        return showPictures;
    }

    public void setShowPictures(boolean showPictures) {
        this.showPictures = showPictures;
        notifyDataSetChanged();
    }

    /**
     * Updates the header text at once when a header is bound; getView also reapplies the stored
     * address, so a header bound later shows it too.
     */
    public void setAddress(String address) {
        this.address = address;
        if (headHolder != null) {
            headHolder.addressView.setText(context.getString(R.string.post_to) + address);
        }
    }

    /**
     * Stores the value for later header binds and writes the matching label straight into the
     * current header, if there is one.
     */
    public void setInStock(boolean inStock) {
        this.inStock = inStock;
        if (headHolder != null) {
            if (inStock) {
                headHolder.stockStatusView.setText(R.string.spot_goods);
            } else {
                headHolder.stockStatusView.setText(R.string.out_of_stock);
            }
        }
    }

    /**
     * Row counts: 0 without a commodity; pinned switch gives 1 plus the content size; collapsed
     * gives 1 (header only); expanded gives 2 plus the content size. Example: expanded with three
     * attributes on the specification tab gives header, switch and three rows, which is 5.
     */
    @Override
    public int getCount() {
        if (commodity == null) {
            return 0;
        }
        if (switchOnTop) {
            return showPictures ? pictureUrls.size() + 1 : attributes.size() + 1;
        } else {
            if (collapsed) {
                return 1;
            } else {
                return showPictures ? pictureUrls.size() + 2 : attributes.size() + 2;
            }
        }
    }

    /*
       0. 头部
       1. 商品图片
       2. 开关
       3. 规格参数详情
     */
    @Override
    public int getViewTypeCount() {
        return 4;
    }

    /**
     * Maps positions to the types listed above. Pinned: position 0 is the switch and the rest are
     * content. Otherwise 0 is the header, 1 is the switch and 2 onward are content, which getView
     * turns into list indices by subtracting the same offset.
     */
    @Override
    public int getItemViewType(int position) {
        if (switchOnTop) {
            if (position == 0) {
                return 2;
            } else {
                return showPictures ? 1 : 3;
            }
        } else {
            if (position == 0) {
                return 0;
            } else if (position == 1) {
                return 2;
            } else {
                return showPictures ? 1 : 3;
            }
        }
    }

    /**
     * Returns 0 until a header view has been bound.
     */
    public int getHeadHeight() {
        return headView != null ? headView.getHeight() : 0;
    }

    public int getHeadTop() {
        return headView != null ? headView.getTop() : 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * Each branch reuses convertView's tag holder when a row is recycled, and otherwise inflates
     * the layout and stores a new holder. The row kind decides which data is bound.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The header holder field is reset and then taken from the recycled view or freshly built,
        // so it always points at the header being bound now.
        if (getItemViewType(position) == 0) {
            headHolder = null;
            if (convertView != null) {
                headHolder = (HeadViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.head_goods_info, null);
                RelativeLayout iconLayout = (RelativeLayout) convertView.findViewById(R.id.layout_icon);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iconLayout.getLayoutParams();
                // Sets the picture area height to the screen width, so the header image block is
                // square on any device.
                params.height = screenWidth;
                iconLayout.setLayoutParams(params);

                headHolder = new HeadViewHolder();
                headHolder.picturePager = (ViewPager) convertView.findViewById(R.id.view_pager);
                headHolder.pointView = (PointView) convertView.findViewById(R.id.point_view);
                headHolder.priceView = (TextView) convertView.findViewById(R.id.tv_price);
                headHolder.goodsNameView = (TextView) convertView.findViewById(R.id.tv_goods_name);
                headHolder.sellPointView = (TextView) convertView.findViewById(R.id.tv_sell_point);
                headHolder.remarkLayout = (LinearLayout) convertView.findViewById(R.id.layout_remark);
                headHolder.remarkView = (TextView) convertView.findViewById(R.id.tv_remark);
                headHolder.coinView = (TextView) convertView.findViewById(R.id.tv_coin);
                headHolder.addressLayout = (LinearLayout) convertView.findViewById(R.id.layout_address);
                headHolder.stockStatusView = (TextView) convertView.findViewById(R.id.tv_stock_status);
                headHolder.addressView = (TextView) convertView.findViewById(R.id.tv_address);
                headHolder.collectionIconView = (ImageView) convertView.findViewById(R.id.img_collection);
                headHolder.collectionView = (TextView) convertView.findViewById(R.id.tv_collection);
                headHolder.marketPriceView = (TextView) convertView.findViewById(R.id.tv_market_price);
                // The market price is drawn with strike-through; this is set once when the view is
                // created, because recycled views keep their paint flags.
                headHolder.marketPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                headHolder.marketPriceView.getPaint().setAntiAlias(true);
                headHolder.tagLayout = (LinearLayout) convertView.findViewById(R.id.layout_tag);
                headHolder.tag1View = (TextView) convertView.findViewById(R.id.tv_tag1);
                headHolder.tag2View = (TextView) convertView.findViewById(R.id.tv_tag2);
                headHolder.tag3View = (TextView) convertView.findViewById(R.id.tv_tag3);
                headHolder.tag4View = (TextView) convertView.findViewById(R.id.tv_tag4);
                headHolder.merchantLayout = (LinearLayout) convertView.findViewById(R.id.layout_merchant);
                headHolder.merchantIconView = (ImageView) convertView.findViewById(R.id.img_merchant_icon);
                headHolder.merchantNameView = (TextView) convertView.findViewById(R.id.tv_merchant_name);
                headHolder.recommendRecycler = (RecyclerView) convertView.findViewById(R.id.recycle_view);
                LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                headHolder.recommendRecycler.setLayoutManager(layoutManager);
                headHolder.recommendRecycler.setAdapter(new RecommendAdapter());
                // The recommendation strip scrolls horizontally and gets a 5dp left margin from
                // the decoration. Its adapter reads recommendProducts directly, so it needs no
                // copy of the data.
                headHolder.recommendRecycler.addItemDecoration(new LeftMarginDecoration(CommonUtils.dpToPx(5f, context)));

                // Each header view gets its own pager adapter; on later binds it is read back from
                // the pager and given a new picture list.
                ImagePagerAdapter adapter = new ImagePagerAdapter();
                headHolder.picturePager.setAdapter(adapter);
                convertView.setTag(headHolder);
            }

            // Header pager pictures come from the commodity's icons, not from pictureUrls, which
            // only feed the picture rows.
            List<String> pictures = Arrays.asList(commodity.getIcons());
            ((ImagePagerAdapter) headHolder.picturePager.getAdapter()).setPictures(pictures);
            // Clears listeners added by earlier binds of this same view, so each page change
            // updates the indicator only once.
            headHolder.picturePager.clearOnPageChangeListeners();
            headHolder.picturePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    headHolder.pointView.setCurrentPoint(position, headHolder.picturePager.getAdapter().getCount());
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // Syncs the dot indicator with the current page and page count right away, without
            // waiting for a page change.
            headHolder.pointView.setCurrentPoint(headHolder.picturePager.getCurrentItem(), headHolder.picturePager.getAdapter().getCount());
            headHolder.goodsNameView.setText(commodity.getProductName());
            headHolder.sellPointView.setText(commodity.getSellPoint());
            // Opens the shop page with the commodity's shop id, then records the event.
            headHolder.merchantLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ShopHomeActivity.class);
                    intent.putExtra("id", commodity.getShopId());
                    context.startActivity(intent);
                    // 统计
                    EventTracker.trackEvent(context, "enterShopID", null);
                }
            });
            // Passes the icon view's current width and height as the requested image size; these
            // are whatever the view measures at the moment of binding.
            ApiClient.loadImage(headHolder.merchantIconView.getWidth(), headHolder.merchantIconView.getHeight(), headHolder.merchantIconView,
                    ImageView.ScaleType.FIT_XY, commodity.getShopLogo());
            headHolder.merchantNameView.setText(commodity.getShopName());
            final List<ServiceTagBean> serviceTags = commodity.getServiceTags();
            // All four tag slots are cleared and hidden before refilling, so a recycled header
            // never shows tags from an earlier commodity.
            headHolder.tag1View.setText("");
            headHolder.tag2View.setText("");
            headHolder.tag3View.setText("");
            headHolder.tag4View.setText("");
            // The click shows the full list captured in serviceTags for this bind, including tags
            // past the fourth that the header has no slot for.
            headHolder.tagLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showServiceTags(serviceTags);
                }
            });
            // INVISIBLE rather than GONE keeps empty slots taking up space, so the shown tags stay
            // in fixed positions.
            headHolder.tag1View.setVisibility(View.INVISIBLE);
            headHolder.tag2View.setVisibility(View.INVISIBLE);
            headHolder.tag3View.setVisibility(View.INVISIBLE);
            headHolder.tag4View.setVisibility(View.INVISIBLE);
            if (serviceTags != null) {
                // Only indices 0 to 3 have a slot; the default branch skips the rest. For example,
                // six tags fill four slots and drop two.
                for (int i = 0; i < serviceTags.size(); i++) {
                    String tagName = serviceTags.get(i).getTagName();
                    switch (i) {
                        case 0:
                            headHolder.tag1View.setVisibility(View.VISIBLE);
                            headHolder.tag1View.setText(tagName);
                            break;
                        case 1:
                            headHolder.tag2View.setVisibility(View.VISIBLE);
                            headHolder.tag2View.setText(tagName);
                            break;
                        case 2:
                            headHolder.tag3View.setVisibility(View.VISIBLE);
                            headHolder.tag3View.setText(tagName);
                            break;
                        case 3:
                            headHolder.tag4View.setVisibility(View.VISIBLE);
                            headHolder.tag4View.setText(tagName);
                            break;
                        default:
                            break;
                    }
                }
            }
            // Refreshes the recommendation strip each time the header binds, picking up any change
            // made by setRecommendProducts.
            headHolder.recommendRecycler.getAdapter().notifyDataSetChanged();
            // The click casts the context to GoodsInfoActivity, so this adapter must be built with
            // that activity as its context.
            headHolder.addressLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((GoodsInfoActivity) context).showAddressDialog();
                }
            });
            // An empty or null address clears the label instead of showing the prefix with nothing
            // after it.
            if (!TextUtils.isEmpty(address)) {
                headHolder.addressView.setText(context.getString(R.string.post_to) + address);
            } else {
                headHolder.addressView.setText("");
            }
            if (inStock != null) {
                setInStock(inStock);
            }

            // Product type 2 is priced in kb: the price carries the kb_cn suffix, no currency
            // sign, and the remark and market-price rows are hidden.
            if (commodity.getProductType() == 2) {
                headHolder.coinView.setText("");
                headHolder.priceView.setText(CommonUtils.scalePrice("" + commodity.getKbPrice()) + context.getString(R.string.kb_cn));
                headHolder.remarkLayout.setVisibility(View.GONE);
                headHolder.marketPriceView.setVisibility(View.GONE);
            } else {
                headHolder.coinView.setText(R.string.rmb);
                headHolder.priceView.setText(CommonUtils.scalePrice(commodity.getSellPrice() + ""));
                // The reward remark appears only for a positive return amount; zero or less hides
                // the whole remark layout.
                if (commodity.getReturnKb() > 0) {
                    headHolder.remarkLayout.setVisibility(View.VISIBLE);
                    String coinNum = CommonUtils.scalePrice(commodity.getReturnKb() + "");
                    String remark = String.format(context.getString(R.string.buy_goods_award), coinNum);
                    SpannableString ss = new SpannableString(remark);
                    // Colors coinNum.length() characters starting at offset 9 of the formatted
                    // text. For example, coinNum "1.50" colors indices 9 to 12; the format string
                    // must put the number at that offset.
                    ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_goods_remark)), 9, 9 + coinNum.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    headHolder.remarkView.setText(ss);
                } else {
                    headHolder.remarkLayout.setVisibility(View.GONE);
                }
                headHolder.marketPriceView.setVisibility(View.VISIBLE);
                headHolder.marketPriceView.setText(context.getString(R.string.rmb) + CommonUtils.scalePrice(commodity.getMarketPrice() + ""));
            }

            // Updates the collect icon and label from the commodity now that headHolder points at
            // this header.
            refreshCollectionState();
            headHolder.collectionIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks are disabled until the host answers through animateCollected or
                    // animateUncollected, which turn them back on; this stops a second toggle
                    // while one is pending.
                    headHolder.collectionIconView.setClickable(false);
                    ((GoodsInfoActivity) context).toggleCollect();
                    // 统计
                    EventTracker.trackEvent(context, "CollectionID", null);
                }
            });
            // Stored so that getHeadHeight and getHeadTop measure the header that is bound now.
            headView = convertView;
        } else if (getItemViewType(position) == 1) {
            ImageView imageView;
            if (convertView != null) {
                imageView = (ImageView) convertView;
            } else {
                imageView = new ImageView(context);
                // Picture rows start square, imageSize by imageSize, until the loaded picture sets
                // the height to its aspect ratio.
                imageView.setLayoutParams(new AbsListView.LayoutParams(imageSize, imageSize));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            // Same offset as getItemViewType: one row before content when pinned, two otherwise.
            // Example: unpinned position 4 reads pictureUrls index 2.
            int p = switchOnTop ? position - 1 : position - 2;
            final String pictureUrl = pictureUrls.get(p);
            // Asks for a width of imageSize and a height of 0, leaving the height to follow the
            // picture; the placeholder shows while loading and on failure.
            ApiClient.loadImageScaledHeight(imageSize, 0, imageView, ImageView.ScaleType.FIT_XY, pictureUrl, R.drawable.placeholder_goods_icon, R.drawable.placeholder_goods_icon, new ApiClient.LoadedCallback() {
                @Override
                public void onLoaded() {

                }
            });
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, LargeImageActivity.class);
                    String[] strings = new String[1];
                    strings[0] = pictureUrl;
                    // The large-image screen gets a one-element array holding only this row's
                    // picture, so the start position is 0.
                    intent.putExtra("pictures", strings);
                    intent.putExtra("position", 0);
                    context.startActivity(intent);
                }
            });
            convertView = imageView;
        } else if (getItemViewType(position) == 2) {
            SwitchViewHolder holder = null;
            if (convertView != null) {
                holder = (SwitchViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_goods_info_switch, null);
                holder = new SwitchViewHolder();
                holder.pictureTab = (TextView) convertView.findViewById(R.id.tv_pictures);
                holder.specTab = (TextView) convertView.findViewById(R.id.tv_spec);
                holder.descriptionLayout = (LinearLayout) convertView.findViewById(R.id.layout_goods_disc);
                holder.descriptionView = (TextView) convertView.findViewById(R.id.tv_goods_disc);
                convertView.setTag(holder);
            }
            // The selected tab is marked, and the description above the content is shown only on
            // the picture tab.
            if (showPictures) {
                holder.pictureTab.setSelected(true);
                holder.specTab.setSelected(false);
                holder.descriptionLayout.setVisibility(View.VISIBLE);
            } else {
                holder.pictureTab.setSelected(false);
                holder.specTab.setSelected(true);
                holder.descriptionLayout.setVisibility(View.GONE);
            }
            holder.descriptionView.setText(commodity.getProductDescribe());
            final SwitchViewHolder finalHolder = holder;
            holder.pictureTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click on the tab that is already selected does nothing. Otherwise the flag
                    // flips and the whole list rebuilds, which changes both getCount and the
                    // content row types.
                    if (!finalHolder.pictureTab.isSelected()) {
                        showPictures = true;
                        notifyDataSetChanged();
                    }
                }
            });
            holder.specTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!finalHolder.specTab.isSelected()) {
                        showPictures = false;
                        notifyDataSetChanged();
                    }
                }
            });
        } else {
            SpecViewHolder holder = null;
            if (convertView != null) {
                holder = (SpecViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_goods_info_spec, null);
                holder = new SpecViewHolder();
                holder.leftView = (TextView) convertView.findViewById(R.id.tv_left);
                holder.rightView = (TextView) convertView.findViewById(R.id.tv_right);
                holder.bottomLine = convertView.findViewById(R.id.bottom_line);
                convertView.setTag(holder);
            }
            // Content index is found the same way as for picture rows, but from attributes.
            int p = switchOnTop ? position - 1 : position - 2;
            ProductAttrBean bean = attributes.get(p);
            holder.leftView.setText(bean.getAttributeName());
            holder.rightView.setText(bean.getAttributeValue());
            // Only the last row of the whole list shows the bottom divider. Example: with getCount
            // 5, position 4 shows it.
            if (getCount() == position + 1) { // 最后一条
                holder.bottomLine.setVisibility(View.VISIBLE);
            } else {
                holder.bottomLine.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * The dialog and its adapter are built on the first call and reused after that; each call only
     * swaps in the new tag list.
     */
    private void showServiceTags(List<ServiceTagBean> tags) {
        if (serviceTagDialog == null) {
            serviceTagDialog = new Dialog(context, R.style.dialog_transparent);
            View content = LayoutInflater.from(context).inflate(R.layout.dialog_server_tag, null);
            content.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both the close icon and the finish button simply dismiss the dialog, keeping
                    // it for the next call.
                    serviceTagDialog.dismiss();
                }
            });
            content.findViewById(R.id.btn_finish).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    serviceTagDialog.dismiss();
                }
            });
            serviceTagAdapter = new ServiceTagAdapter();
            ((ListView) content.findViewById(R.id.list_view)).setAdapter(serviceTagAdapter);

            serviceTagDialog.setContentView(content);
        }
        serviceTagAdapter.setTags(tags);
        // The window size is set after show(). Width is the full screen and height is two thirds
        // of it, anchored at the bottom. Example: 1920 pixels of height gives 1280.
        serviceTagDialog.show();
        Window window = serviceTagDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = context.getResources().getDisplayMetrics().widthPixels;
        params.height = context.getResources().getDisplayMetrics().heightPixels * 2 / 3;
        params.gravity = Gravity.BOTTOM;
        params.verticalMargin = 0;
        params.horizontalMargin = 0;
        window.setAttributes(params);
    }

    class HeadViewHolder {
        ViewPager picturePager;
        PointView pointView;
        TextView priceView;
        TextView marketPriceView;
        TextView goodsNameView;
        TextView sellPointView;
        LinearLayout remarkLayout;
        TextView remarkView;
        TextView coinView;
        ImageView collectionIconView;
        TextView collectionView;
        LinearLayout tagLayout;
        TextView tag1View;
        TextView tag2View;
        TextView tag3View;
        TextView tag4View;
        TextView merchantNameView;
        ImageView merchantIconView;
        LinearLayout merchantLayout;
        RecyclerView recommendRecycler;
        LinearLayout addressLayout;
        TextView stockStatusView;
        TextView addressView;
    }

    /**
     * Looks up the four views of a recommendation card once, when the card is created.
     */
    class RecommendViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView nameView;
        private TextView awardView;
        private TextView priceView;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.img_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_product_name);
            awardView = (TextView) itemView.findViewById(R.id.tv_award);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
        }
    }

    /**
     * Draws the recommendation list from the outer recommendProducts, so its item count follows
     * setRecommendProducts.
     */
    class RecommendAdapter extends RecyclerView.Adapter {
        @Override
        public int getItemCount() {
            return recommendProducts.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = LayoutInflater.from(context).inflate(R.layout.item_goods_info_recommend, null);
            return new RecommendViewHolder(convertView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final RecommendViewHolder viewHolder = (RecommendViewHolder) holder;
            final ProductBean product = recommendProducts.get(position);
            // Loads the product icon with a corner radius of 2, at the image view's current size,
            // using the shared placeholder while loading and on failure.
            ApiClient.loadImageWithRadius(viewHolder.imageView.getWidth(), viewHolder.imageView.getHeight(), 2, viewHolder.imageView,
                    ImageView.ScaleType.FIT_XY, product.getProductIcon(), R.drawable.placeholder_goods_icon, R.drawable.placeholder_goods_icon);
            viewHolder.nameView.setText(product.getProductName());
            // A return amount of exactly 0 leaves the award label empty; any other value is
            // formatted into the earn_bi text.
            if (product.getReturnKb() == 0) {
                viewHolder.awardView.setText("");
            } else {
                viewHolder.awardView.setText(String.format(context.getString(R.string.earn_bi), CommonUtils.scalePrice(product.getReturnKb() + "")));
            }
            viewHolder.priceView.setText(context.getString(R.string.rmb) + CommonUtils.scalePrice(product.getSellPrice() + ""));
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens another product detail screen, passing the product id as a string
                    // extra.
                    Intent intent = new Intent(context, GoodsInfoActivity.class);
                    intent.putExtra("id", product.getProductId() + "");
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Pages header pictures; each page is a bare ImageView that serves as its own page key.
     */
    class ImagePagerAdapter extends PagerAdapter {
        List<String> pictures;

        public ImagePagerAdapter() {
            pictures = new ArrayList<String>();
        }

        /**
         * Keeps the given list object itself instead of copying it, then tells the pager to
         * re-read the count.
         */
        public void setPictures(List<String> pictures) {
            this.pictures = pictures;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return pictures.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Works because instantiateItem returns the very view it adds to the container.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(context);
            ViewPager.LayoutParams params = new ViewPager.LayoutParams();
            imageView.setLayoutParams(params);
            container.addView(imageView);
            final String s = pictures.get(position);
            // Requests each pager image at screenWidth square, to match the square picture area
            // set in getView.
            ApiClient.loadImage(screenWidth, screenWidth, imageView, ImageView.ScaleType.FIT_XY, s);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, LargeImageActivity.class);
                    // Copies the whole picture list into an array and passes the tapped index, so
                    // the large-image screen opens on the same picture.
                    String[] pictureArray = new String[pictures.size()];
                    pictures.toArray(pictureArray);
                    intent.putExtra("pictures", pictureArray);
                    intent.putExtra("position", position);
                    context.startActivity(intent);
                }
            });
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added for this position.
            container.removeView((View) object);
        }
    }

    class SwitchViewHolder {
        TextView pictureTab;
        TextView specTab;
        LinearLayout descriptionLayout;
        TextView descriptionView;
    }

    class SpecViewHolder {
        TextView leftView;
        TextView rightView;
        View bottomLine;
    }

    class ServiceTagViewHolder {
        TextView tagNameView;
        TextView tagDescView;
    }

    /**
     * Lists service tags in the dialog; its tags list is replaced on each showServiceTags call.
     */
    class ServiceTagAdapter extends BaseAdapter {
        private List<ServiceTagBean> tags;

        public void setTags(List<ServiceTagBean> tags) {
            this.tags = tags;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null tag list gives zero rows, so getView is never asked for an index into it.
            return tags == null ? 0 : tags.size();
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
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ServiceTagViewHolder holder = null;
            if (convertView != null) {
                holder = (ServiceTagViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_server_tag, null);
                holder = new ServiceTagViewHolder();
                holder.tagNameView = (TextView) convertView.findViewById(R.id.tv_tag_name);
                holder.tagDescView = (TextView) convertView.findViewById(R.id.tv_tag_des);
                convertView.setTag(holder);
            }
            ServiceTagBean bean = tags.get(i);
            holder.tagNameView.setText(bean.getTagName());
            holder.tagDescView.setText(bean.getTagDescribe());
            return convertView;
        }
    }

    // 根据收藏状态刷新收藏按钮
    public void refreshCollectionState() {
        // Does nothing until both a header is bound and a commodity is set. A collected flag of 1
        // shows the collected icon and label; any other value shows the collect state.
        if (headHolder != null && commodity != null) {
            if (commodity.getWhetherCollected() == 1) { // 已收藏
                headHolder.collectionIconView.setImageResource(R.drawable.detail_collected);
                headHolder.collectionView.setText(R.string.collected);
            } else {
                headHolder.collectionIconView.setImageResource(R.drawable.detail_collect);
                headHolder.collectionView.setText(R.string.collection);
            }
        }
    }

    // 收藏动画
    public void animateCollected(boolean network) {
        // The icon and label change only when network is true, but clicking is turned back on in
        // both cases, ending the lock set by the collect click.
        if (headHolder != null) {
            if (network) {
                headHolder.collectionIconView.setImageResource(R.drawable.detail_collected);
                // 变幻动画
                AlphaAnimation animation = new AlphaAnimation(0, 1);
                animation.setDuration(1000);
                animation.setFillAfter(true);
                headHolder.collectionIconView.startAnimation(animation);
                headHolder.collectionView.setText(R.string.collected);
            }
            headHolder.collectionIconView.setClickable(true);
        }
    }

    /**
     * Mirrors animateCollected without an animation: network true switches back to the collect
     * state, and clicking is turned back on either way.
     */
    public void animateUncollected(boolean network) {
        if (headHolder != null) {
            if (network) {
                headHolder.collectionIconView.setImageResource(R.drawable.detail_collect);
                headHolder.collectionView.setText(R.string.collection);
            }
            headHolder.collectionIconView.setClickable(true);
        }
    }
}
