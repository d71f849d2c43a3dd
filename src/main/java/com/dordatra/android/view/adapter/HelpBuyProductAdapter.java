/*
 * Feeds a ListView that shows one help-buy product as a header row, a tab row that switches
 * between a picture list and a specification list, and the rows of whichever list is chosen. Most
 * setters store data or a flag and call notifyDataSetChanged. getCount and getItemViewType then
 * derive the row layout from showHeader, showDetail and showImages, and getView binds each row
 * type from the shared productInfo, pictureUrls, attributes and recommendProducts. Inner adapters
 * drive the header's image pager, its horizontal recommendation strip and the service-tag dialog
 * opened from the header.
 */
package com.dordatra.android.view.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.response.HelpBuyProductBean;
import com.dordatra.android.utils.CommonUtils;
import com.dordatra.android.utils.EventTracker;
import com.dordatra.android.utils.LeftMarginDecoration;
import com.dordatra.android.view.activity.GoodsInfoActivity;
import com.dordatra.android.view.activity.LargeImageActivity;
import com.dordatra.android.view.activity.ShopHomeActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * ListView 适配器
 */
public class HelpBuyProductAdapter extends BaseAdapter {
    /**
     * Used to inflate layouts, read resources and start activities, both here and in the inner
     * adapters.
     */
    private Context context;
    /**
     * While this is null getCount returns 0, so getView never reads it.
     */
    private HelpBuyProductBean productInfo;
    /**
     * Copy of the product's attribute list; supplies the specification rows when showImages is
     * false.
     */
    private List<ProductAttrBean> attributes;
    /**
     * When true, row 0 is the tab row and the header row (type 0) is not produced; list rows then
     * start at position 1 instead of 2.
     */
    private boolean showHeader = false;
    /**
     * Read only when showHeader is false; true reduces the list to the single header row.
     */
    private boolean showDetail = true;
    /**
     * Holds at most four products, filled by setRecommendProducts and read directly by
     * RecommendAdapter.
     */
    private List<ProductBean> recommendProducts;
    /**
     * Built on the first showServiceTags call and reused afterwards.
     */
    private Dialog serviceTagDialog;
    /**
     * Chooses picture rows (true) or attribute rows (false); the tab row's click handlers also
     * change it.
     */
    private boolean showImages = true;
    private List<String> pictureUrls;
    /**
     * Screen width in pixels; used as the banner area's height and as the banner images' load
     * size, so the banner is square.
     */
    private int headWidth;
    /**
     * Screen width in pixels; each picture row is created as an imageSize by imageSize cell.
     */
    private int imageSize;
    /**
     * Holder of the last bound header; the banner page listener reads the pager and dots through
     * this field.
     */
    HeadHolder headHolder;
    private ServiceTagAdapter serviceTagAdapter;
    private String extraText;
    private boolean extraFlag;
    /**
     * Last header view bound by getView, read by getHeaderHeight and getHeaderTop.
     */
    View headView;

    public HelpBuyProductAdapter(Context context) {
        this.context = context;
        pictureUrls = new ArrayList<>();
        attributes = new ArrayList<>();
        recommendProducts = new ArrayList<>();
        headWidth = context.getResources().getDisplayMetrics().widthPixels;
        imageSize = context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * A null product leaves the old attributes in place, but getCount then returns 0. Otherwise
     * attributes is replaced by a copy of the product's list, or emptied when that list is null.
     */
    public void setProductInfo(HelpBuyProductBean productInfo) {
        this.productInfo = productInfo;
        if (productInfo != null) {
            attributes.clear();
            if (productInfo.getAttributeBeans() != null) {
                attributes.addAll(productInfo.getAttributeBeans());
            }
        }
        notifyDataSetChanged();
    }

    public void setShowHeader(boolean show) {
        showHeader = show;
        notifyDataSetChanged();
    }

    /**
     * Keeps only the first four entries: a list of 6 yields items 0 to 3, a list of 2 yields both,
     * and null or empty leaves the list cleared.
     */
    public void setRecommendProducts(List<ProductBean> list) {
        this.recommendProducts.clear();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < 4; ++i) {
                if (i < list.size()) {
                    this.recommendProducts.add(list.get(i));
                }
            }
        }
        notifyDataSetChanged();
    }

    public boolean isShowHeader() {
        return showHeader;
    }

    public void setShowDetail(boolean show) {
        showDetail = show;
        notifyDataSetChanged();
    }

    public boolean isShowDetail() {
        return showDetail;
    }

    /**
     * Does not call notifyDataSetChanged, so the new pictures appear on the next refresh started
     * by another setter or by the caller.
     */
    public void setPictureUrls(List<String> list) {
        pictureUrls.clear();
        if (list != null && list.size() > 0) {
            pictureUrls.addAll(list);
        }
    }

    public boolean isShowImages() {
        return showImages;
    }

    public void setShowImages(boolean k) {
        this.showImages = k;
        notifyDataSetChanged();
    }

    /**
     * Example: showHeader false, showDetail false, showImages true and 3 pictures give 2 + 3 = 5
     * rows (header, tab row, pictures 0 to 2). With showHeader true the same data gives 1 + 3 = 4.
     */
    @Override
    public int getCount() {
        if (productInfo == null) {
            return 0;
        }
        if (showHeader) {
            if (showImages) {
                return 1 + pictureUrls.size();
            } else {
                return 1 + attributes.size();
            }
        } else {
            if (showDetail) {
                return 1;
            } else {
                if (showImages) {
                    return 2 + pictureUrls.size();
                } else {
                    return 2 + attributes.size();
                }
            }
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Matches the four row types from getItemViewType: 0 header, 1 picture, 2 tab row, 3 attribute
     * row.
     */
    @Override
    public int getViewTypeCount() {
        return 4;
    }

    /**
     * With showHeader, position 0 is the tab row and the rest are pictures or attributes. Without
     * it, position 0 is the header, position 1 the tab row and the rest the chosen list.
     */
    @Override
    public int getItemViewType(int position) {
        if (showHeader) {
            if (position == 0 ) {
                return 2;
            } else if (showImages) {
                return 1;
            }
            return 3;
        }
        if (position == 0) {
            return 0;
        } else if (position == 1) {
            return 2;
        }
        if (showImages) {
            return 1;
        }
        return 3;
    }

    /**
     * Returns 0 until a header row has been bound.
     */
    public int getHeaderHeight() {
        if (headView != null) {
            return  headView.getHeight();
        }
        return 0;
    }

    public int getHeaderTop() {
        if (headView != null) {
            return  headView.getTop();
        }
        return 0;
    }

    /**
     * Dispatches on the row type; each branch reuses convertView through its tag holder, so every
     * branch must overwrite any state a previous binding set. The picture branch returns early,
     * and the others fall through to the shared return.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Header row: inflated and wired once per view, then rebound with the current productInfo
        // on every call.
        if (getItemViewType(position) == 0) {
            headHolder = null;
            if (convertView != null) {
                headHolder = (HeadHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_help_product_head, null);

                RelativeLayout iconLayout = (RelativeLayout) convertView.findViewById(R.id.layout_icon);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iconLayout.getLayoutParams();
                // Gives the icon area a height equal to the screen width, making the banner
                // square.
                params.height = headWidth;
                iconLayout.setLayoutParams(params);

                headHolder = new HeadHolder();
                headHolder.viewPager = (ViewPager) convertView.findViewById(R.id.view_pager);
                headHolder.pointView = (PointView) convertView.findViewById(R.id.point_view);
                headHolder.priceText = (TextView) convertView.findViewById(R.id.tv_price);
                headHolder.goodsNameText = (TextView) convertView.findViewById(R.id.tv_goods_name);
                headHolder.remarkLayout = (LinearLayout) convertView.findViewById(R.id.layout_remark);
                headHolder.remarkText = (TextView) convertView.findViewById(R.id.tv_remark);
                headHolder.coinText = (TextView) convertView.findViewById(R.id.tv_coin);
                headHolder.salesText = (TextView) convertView.findViewById(R.id.tv_sales);
                headHolder.helpPersonText = (TextView) convertView.findViewById(R.id.tv_help_person);
                headHolder.specText = (TextView) convertView.findViewById(R.id.tv_spec);
                headHolder.getValueText = (TextView) convertView.findViewById(R.id.tv_get_value);
                headHolder.marketPriceText = (TextView) convertView.findViewById(R.id.tv_market_price);
                headHolder.tagLayout = (LinearLayout) convertView.findViewById(R.id.layout_tag);
                headHolder.tag1Text = (TextView) convertView.findViewById(R.id.tv_tag1);
                headHolder.tag2Text = (TextView) convertView.findViewById(R.id.tv_tag2);
                headHolder.tag3Text = (TextView) convertView.findViewById(R.id.tv_tag3);
                headHolder.tag4Text = (TextView) convertView.findViewById(R.id.tv_tag4);
                headHolder.merchantLayout = (LinearLayout) convertView.findViewById(R.id.layout_merchant);
                headHolder.merchantIcon = (ImageView) convertView.findViewById(R.id.img_merchant_icon);
                headHolder.merchantNameText = (TextView) convertView.findViewById(R.id.tv_merchant_name);

                // Horizontal strip with a 5dp left margin per item; its adapter reads
                // recommendProducts directly, so the notify below is enough to refresh it.
                headHolder.recommendList = (RecyclerView) convertView.findViewById(R.id.recycle_view);
                headHolder.recommendList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                headHolder.recommendList.setAdapter(new RecommendAdapter());
                headHolder.recommendList.addItemDecoration(new LeftMarginDecoration(CommonUtils.dpToPx(5, context)));

                // One BannerAdapter per inflated header; later bindings fetch it back through
                // getAdapter instead of creating another.
                BannerAdapter bannerAdapter = new BannerAdapter();
                headHolder.viewPager.setAdapter(bannerAdapter);

                convertView.setTag(headHolder);
            }

            // The banner adapter keeps this list as it is, so the pager pages through the
            // product's icon array.
            final List<String> imageUrls = Arrays.asList(productInfo.getIcons());

            BannerAdapter bannerAdapter = (BannerAdapter) headHolder.viewPager.getAdapter();
            bannerAdapter.setImageUrls(imageUrls);
            // Removes the listener added by an earlier binding of this reused view, so only one
            // listener updates the dots.
            headHolder.viewPager.clearOnPageChangeListeners();
            headHolder.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    headHolder.pointView.updatePoints(position, headHolder.viewPager.getAdapter().getCount());
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            // Sets the dots for the current page right away, since onPageSelected fires only when
            // the page changes.
            headHolder.pointView.updatePoints(headHolder.viewPager.getCurrentItem(), headHolder.viewPager.getAdapter().getCount());


            headHolder.goodsNameText.setText(productInfo.getProductName());

            headHolder.merchantLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ShopHomeActivity.class);
                    intent.putExtra("id", productInfo.getShopId());
                    context.startActivity(intent);
                    EventTracker.trackEvent(context, "enterShopID", null);
                }
            });

            // A help price above zero picks the buy label; zero or less picks the value label.
            if (productInfo.getHelpPrice() > 0) {
                headHolder.getValueText.setText(R.string.help_info_buy);
            } else {
                headHolder.getValueText.setText(R.string.help_info_value);
            }
            ImageView merchantIcon = headHolder.merchantIcon;
            ApiClient.loadImage(merchantIcon.getWidth(), merchantIcon.getHeight(), merchantIcon, ImageView.ScaleType.FIT_XY,
                    productInfo.getShopLogo());
            headHolder.merchantNameText.setText(productInfo.getShopName());
            final List<ServiceTagBean> serviceTags = productInfo.getServiceTags();
            // Clears all four tag slots because the view may carry tags from an earlier binding.
            headHolder.tag1Text.setText("");
            headHolder.tag2Text.setText("");
            headHolder.tag3Text.setText("");
            headHolder.tag4Text.setText("");
            headHolder.tagLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showServiceTags(serviceTags);
                }
            });

            headHolder.tag1Text.setVisibility(View.INVISIBLE);
            headHolder.tag2Text.setVisibility(View.INVISIBLE);
            headHolder.tag3Text.setVisibility(View.INVISIBLE);
            headHolder.tag4Text.setVisibility(View.INVISIBLE);
            // Only the first four tags get a slot; any beyond index 3 are skipped here but still
            // listed in the dialog opened by tagLayout.
            if (serviceTags != null) {
                for (int i = 0; i < serviceTags.size(); ++i) {
                    String tagName = serviceTags.get(i).getTagName();
                    switch (i) {
                        case 0:
                            headHolder.tag1Text.setVisibility(View.VISIBLE);
                            headHolder.tag1Text.setText(tagName);
                            break;
                        case 1:
                            headHolder.tag2Text.setVisibility(View.VISIBLE);
                            headHolder.tag2Text.setText(tagName);
                            break;
                        case 2:
                            headHolder.tag3Text.setVisibility(View.VISIBLE);
                            headHolder.tag3Text.setText(tagName);
                            break;
                        case 3:
                            headHolder.tag4Text.setVisibility(View.VISIBLE);
                            headHolder.tag4Text.setText(tagName);
                            break;
                    }
                }
            }

            headHolder.recommendList.getAdapter().notifyDataSetChanged();
            headHolder.coinText.setText(R.string.rmb);
            headHolder.specText.setText(productInfo.getSelectedOptions());
            // Prices are turned into strings and formatted by CommonUtils.scalePrice.
            headHolder.priceText.setText(CommonUtils.scalePrice("" + productInfo.getHelpPrice()));
            if (productInfo.getReturnKb() > 0) {
                headHolder.remarkLayout.setVisibility(View.VISIBLE);

                // The highlight covers characters 9 to 9 + remark.length(), so it relies on the
                // format string placing the amount at character 9. Example: an amount formatted as
                // "1.50" colours characters 9 to 13.
                String remark = CommonUtils.scalePrice("" + productInfo.getReturnKb());
                String remarkText = String.format(context.getString(R.string.buy_goods_award), remark);
                SpannableString ss = new SpannableString(remarkText);
                ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_goods_remark)), 9, 9 + remark.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                headHolder.remarkText.setText(ss);
            } else {
                headHolder.remarkLayout.setVisibility(View.GONE);
            }
            headHolder.salesText.setText(productInfo.getHelpSuccessCount() + "");
            headHolder.marketPriceText.setText(CommonUtils.scalePrice(productInfo.getSellPrice() + ""));
            headHolder.helpPersonText.setText(productInfo.getRequireCount() + context.getString(R.string.person));
            // Recorded after binding so getHeaderHeight and getHeaderTop measure the view now in
            // use.
            headView = convertView;

        } else if (getItemViewType(position) == 1) {
            // Picture row: a bare ImageView, created once with screen-width square layout params
            // and returned directly.
            final ImageView imageView;
            if (convertView != null) {
                imageView = (ImageView) convertView;
            } else {
                imageView = new ImageView(context);
                imageView.setLayoutParams(new AbsListView.LayoutParams(imageSize, imageSize));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            }

            // Converts the row position into a list index. Without a header row, position 2 maps
            // to picture 0; with one, position 1 does.
            int index;
            if (showHeader) {
                index = position - 1;
            } else {
                index = position - 2;
            }
            final String pictureUrl = pictureUrls.get(index);
            // Loads with width imageSize and height 0, using the placeholder drawable for both
            // placeholder arguments; the callback does nothing.
            ApiClient.loadImageScaledHeight(imageSize, 0, imageView,
                    ImageView.ScaleType.FIT_XY,
                    pictureUrl,
                    R.drawable.placeholder_goods_icon,
                    R.drawable.placeholder_goods_icon,
                    new ApiClient.LoadedCallback() {
                        @Override
                        public void onLoaded() {

                        }
                    });
            // Opens the large-image viewer with only this picture, at position 0.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, LargeImageActivity.class);
                    intent.putExtra("pictures", new String[]{pictureUrl});
                    intent.putExtra("position", 0);
                    context.startActivity(intent);
                }
            });
            return imageView;
        } else if (getItemViewType(position) == 2) {
            // Tab row: the selected state of the two tabs and the description's visibility follow
            // showImages.
            final SwitchHolder holder ;
            if (convertView != null) {
                holder = (SwitchHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_goods_info_switch, null);
                holder = new SwitchHolder();
                holder.picturesTab = (TextView) convertView.findViewById(R.id.tv_pictures);
                holder.specTab = (TextView) convertView.findViewById(R.id.tv_spec);
                holder.descLayout = (LinearLayout) convertView.findViewById(R.id.layout_goods_disc);
                holder.descText = (TextView) convertView.findViewById(R.id.tv_goods_disc);
                convertView.setTag(holder);
            }
            if (showImages) {
                holder.picturesTab.setSelected(true);
                holder.specTab.setSelected(false);
                holder.descLayout.setVisibility(View.VISIBLE);
            } else {
                holder.picturesTab.setSelected(false);
                holder.specTab.setSelected(true);
                holder.descLayout.setVisibility(View.GONE);
            }
            holder.descText.setText(productInfo.getProductDescribe());
            // A click on the tab that is not selected flips showImages and notifies, which changes
            // getCount and the row types; a click on the selected tab does nothing.
            holder.picturesTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!holder.picturesTab.isSelected()) {
                        showImages = true;
                        notifyDataSetChanged();
                    }
                }
            });
            holder.specTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!holder.specTab.isSelected()) {
                        showImages = false;
                        notifyDataSetChanged();
                    }
                }
            });
        } else {
            // Attribute row, type 3, bound from attributes with the same position offset as
            // picture rows.
            SpecHolder holder;
            if (convertView != null) {
                holder = (SpecHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_goods_info_spec, null);
                holder = new SpecHolder();
                holder.leftText = (TextView) convertView.findViewById(R.id.tv_left);
                holder.rightText = (TextView) convertView.findViewById(R.id.tv_right);
                holder.bottomLine = convertView.findViewById(R.id.bottom_line);
                convertView.setTag(holder);
            }

            int index;
            if (showHeader) {
                index = position - 1;
            } else {
                index = position - 2;
            }
            ProductAttrBean attr = attributes.get(index);
            holder.leftText.setText(attr.getAttributeName());
            holder.rightText.setText(attr.getAttributeValue());
            // The bottom line shows only on the last row: with getCount() at 5, only position 4
            // gets it.
            if (getCount() == position + 1) {
                holder.bottomLine.setVisibility(View.VISIBLE);
            } else {
                holder.bottomLine.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * The dialog and its adapter are built together on first use, so serviceTagAdapter is non-null
     * whenever serviceTagDialog is. Later calls only swap in the new tags.
     */
    private void showServiceTags(List<ServiceTagBean> list) {
        if (serviceTagDialog == null) {
            serviceTagDialog = new Dialog(context, R.style.dialog_transparent);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_server_tag, null);
            view.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    serviceTagDialog.dismiss();
                }
            });

            view.findViewById(R.id.btn_finish).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    serviceTagDialog.dismiss();
                }
            });

            serviceTagAdapter = new ServiceTagAdapter();
            ((ListView) view.findViewById(R.id.list_view)).setAdapter(serviceTagAdapter);

            serviceTagDialog.setContentView(view);
        }
        serviceTagAdapter.setTags(list);
        serviceTagDialog.show();
        // Window attributes are set after show(): full screen width, two thirds of the screen
        // height and anchored to the bottom. For example, a height of 1920 px gives 1920 * 2 / 3 =
        // 1280 px.
        final Window win = serviceTagDialog.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = context.getResources().getDisplayMetrics().widthPixels;
        lp.height = context.getResources().getDisplayMetrics().heightPixels * 2 / 3;
        lp.gravity = Gravity.BOTTOM;
        lp.verticalMargin = 0;
        lp.horizontalMargin = 0;
        win.setAttributes(lp);
    }

    /**
     * View references for the header row, stored as the tag of the inflated view.
     */
    class HeadHolder {
        ViewPager viewPager;
        TextView priceText;
        TextView goodsNameText;
        TextView specText;
        TextView salesText;
        TextView coinText;
        PointView pointView;
        TextView remarkText;
        LinearLayout remarkLayout;
        TextView getValueText;

        LinearLayout tagLayout;
        TextView tag1Text;
        TextView tag2Text;
        TextView tag3Text;
        TextView tag4Text;

        RecyclerView recommendList;
        ImageView merchantIcon;
        TextView merchantNameText;
        TextView marketPriceText;
        LinearLayout merchantLayout;
        TextView helpPersonText;
    }

    /**
     * Pager over the header image URLs; each page is a full-size ImageView that is added on
     * instantiation and removed on destruction.
     */
    class BannerAdapter extends PagerAdapter {
        List<String> imageUrls = new ArrayList<>();

        /**
         * Keeps the given list itself rather than a copy, and notifies so the pager recounts.
         */
        public void setImageUrls(List<String> urls) {
            imageUrls = urls;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        /**
         * instantiateItem returns the page view itself as its key, so identity comparison is
         * enough.
         */
        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView view = new ImageView(context);
            view.setLayoutParams(new ViewPager.LayoutParams());
            container.addView(view);

            String imageUrl = imageUrls.get(position);
            ApiClient.loadImage(headWidth, headWidth, view, ImageView.ScaleType.FIT_XY, imageUrl);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, LargeImageActivity.class);
                    String[] pictures = new String[imageUrls.size()];
                    imageUrls.toArray(pictures);
                    intent.putExtra("pictures", pictures);
                    intent.putExtra("position", position);
                    context.startActivity(intent);
                }
            });

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            container.removeView((View) view);
        }
    }

    class SpecHolder {
        TextView leftText;
        TextView rightText;
        View bottomLine;
    }

    /**
     * Drives the header's horizontal strip from recommendProducts, which setRecommendProducts caps
     * at four.
     */
    class RecommendAdapter extends RecyclerView.Adapter<RecommendHolder> {
        @Override
        public int getItemCount() {
            return recommendProducts.size();
        }

        @Override
        public RecommendHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_goods_info_recommend, null);
            return new RecommendHolder(view);
        }

        @Override
        public void onBindViewHolder(RecommendHolder holder, final int position) {
            final ProductBean product = recommendProducts.get(position);
            final ImageView imageView = holder.iconView;
            ApiClient.loadImageWithRadius(imageView.getWidth(), imageView.getHeight(),
                    2, imageView,
                    ImageView.ScaleType.FIT_XY, product.getProductIcon(),
                    R.drawable.placeholder_goods_icon,
                    R.drawable.placeholder_goods_icon);
            holder.nameText.setText(product.getProductName());
            // A zero reward shows empty text instead of a formatted "earn" line.
            if (product.getReturnKb() == 0) {
                holder.awardText.setText("");
            } else {
                holder.awardText.setText(String.format(context.getString(R.string.earn_bi), CommonUtils.scalePrice(product.getReturnKb() + "")));
            }
            // Price is the currency string followed by the scaled sell price; a click opens that
            // product's detail activity with its id as a string.
            holder.priceText.setText(context.getString(R.string.rmb) + CommonUtils.scalePrice("" + product.getSellPrice()));

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, GoodsInfoActivity.class);
                    intent.putExtra("id", product.getProductId() + "");
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Looks up the four child views of a recommendation item once per created view.
     */
    class RecommendHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView nameText;
        private TextView awardText;
        private TextView priceText;

        public RecommendHolder(View view) {
            super(view);
            iconView = (ImageView) view.findViewById(R.id.img_icon);
            nameText = (TextView) view.findViewById(R.id.tv_product_name);
            awardText = (TextView) view.findViewById(R.id.tv_award);
            priceText = (TextView) view.findViewById(R.id.tv_price);
        }
    }

    /**
     * View references for the tab row: the two tab labels and the description block shown only in
     * picture mode.
     */
    class SwitchHolder {
        TextView picturesTab;
        TextView specTab;
        LinearLayout descLayout;
        TextView descText;
    }

    class ServiceTagHolder {
        TextView titleText;
        TextView descText;
    }

    /**
     * Lists every tag passed to showServiceTags with its name and description; tags is the
     * caller's list, not a copy.
     */
    class ServiceTagAdapter extends BaseAdapter {
        private List<ServiceTagBean> tags;

        public void setTags(List<ServiceTagBean> list) {
            tags = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null tag list counts as empty, so getView is never called for it.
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
        public View getView(int position, View view, ViewGroup viewGroup) {
            ServiceTagHolder holder;
            if (view != null) {
                holder = (ServiceTagHolder) view.getTag();
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.item_server_tag, null);
                holder = new ServiceTagHolder();
                holder.titleText = (TextView) view.findViewById(R.id.tv_tag_name);
                holder.descText = (TextView) view.findViewById(R.id.tv_tag_des);
                view.setTag(holder);
            }
            ServiceTagBean tag = tags.get(position);
            holder.titleText.setText(tag.getTagName());
            holder.descText.setText(tag.getTagDescribe());
            return view;
        }
    }

}
