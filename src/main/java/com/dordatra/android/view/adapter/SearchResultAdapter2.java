/*
 * Shows search results as a list of commodity rows, or as one "no activity" placeholder once a
 * load returns nothing. The loading flag starts true, so the list shows no rows until setData or
 * addData first delivers a page; both clear the flag and refresh. Each commodity row loads its
 * first detail picture asynchronously. When the picture arrives, the row resizes the image by the
 * screen-width scale and fits the remark's line count to the image height. Tapping a row calls
 * openDetail with that row's commodity.
 */
package com.dordatra.android.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.controller.custom.LinkNavigator;
import com.dordatra.android.model.entity.SolrCommodity;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import skin.support.content.res.SkinCompatResources;

public class SearchResultAdapter2 extends BaseAdapter {

    private List<SolrCommodity> commodities;
    private Context context;
    /**
     * Ratio of screen width to a 750-pixel-wide design, e.g. a 1080 px wide screen → 1.44; picture
     * sizes are multiplied by it.
     */
    private float imageScale;
    /**
     * True until the first page arrives; while true, an empty list counts as no rows instead of
     * one placeholder.
     */
    private boolean loading;

    public SearchResultAdapter2(Context context) {
        this.context = context;
        commodities = new ArrayList<>();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        imageScale = metrics.widthPixels * 1.0f / 750;
        loading = true;
    }

    /**
     * Clears the loading flag before checking the list, even when the page is empty, and always
     * refreshes, since an empty first page turns into the placeholder row.
     */
    public void addData(List<SolrCommodity> list) {
        loading = false;
        if (list != null && list.size() > 0) {
            commodities.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the list; null or empty input leaves it empty, which shows the placeholder.
     */
    public void setData(List<SolrCommodity> list) {
        loading = false;
        commodities.clear();
        if (list != null && list.size() > 0) {
            commodities.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Count of real commodities, which leaves out the placeholder that getCount may add.
     */
    public int getDataSize() {
        return commodities.size();
    }

    @Override
    public int getCount() {
        // Empty and loading → 0 rows, empty after a load → 1 placeholder, otherwise one row per
        // commodity.
        return commodities.size() == 0 ? (loading ? 0 : 1) : commodities.size();
    }

    @Override
    public Object getItem(int position) {
        return getCommodity(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public SolrCommodity getCommodity(int position) {
        // Bounds-checked, so the placeholder position or any out-of-range index returns null
        // rather than throwing.
        return (position >= 0 && position < commodities.size()) ? commodities.get(position) : null;
    }

    @Override
    public int getViewTypeCount() {
        // Three view types are declared for recycling; getItemViewType returns 0 for the
        // placeholder and 1 for each commodity.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        // An empty list means the only row is the placeholder.
        if (commodities.size() == 0) {
            type = 0;
        } else {
            SolrCommodity commodity = commodities.get(position);
            type = 1;
        }
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
            LinearLayout linearLayout;
            // The placeholder is built in code once; a recycled placeholder already holds the same
            // fixed content, so it is returned as is.
            if (convertView == null) {
                linearLayout = new LinearLayout(context);
                convertView = linearLayout;
                // Sized to the parent's current width and height so the message fills the visible
                // list area.
                linearLayout.setLayoutParams(new AbsListView.LayoutParams(parent.getWidth(), parent.getHeight()));
                linearLayout.setGravity(Gravity.CENTER);
                linearLayout.setBackgroundColor(SkinCompatResources.getInstance().getColor(R.color.color_bg_primary));
                TextView textView = new TextView(context);
                textView.setTextSize(12);
                textView.setTextColor(SkinCompatResources.getInstance().getColor(R.color.color_text_accent));
                textView.setText(R.string.no_this_activity);
                Drawable drawable = SkinCompatResources.getInstance().getDrawable(R.drawable.zwhd);
                // setCompoundDrawables draws with the drawable's existing bounds, so they are set
                // to its intrinsic size first.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                textView.setCompoundDrawables(null, drawable, null, null);
                textView.setCompoundDrawablePadding(CommonUtils.dpToPx(15, context));
                linearLayout.addView(textView);
            }
        } else {
            final ItemViewHolder holder;
            if (getItemViewType(position) == 1) {
                if (convertView != null) {
                    holder = (ItemViewHolder) convertView.getTag();
                } else {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_search_activity_width, null);
                    holder = new ItemViewHolder();
                    holder.logo = (ImageView) convertView.findViewById(R.id.img_logo);
                    holder.remark = (TextView) convertView.findViewById(R.id.tv_remark);
                    holder.time = (TextView) convertView.findViewById(R.id.tv_time);
                    convertView.setTag(holder);
                }
                // Final so the image callback and the click listener use this row's commodity and
                // holder.
                final SolrCommodity commodity = commodities.get(position);
                // Loads the first detail picture; the callback runs when the image is ready.
                ApiClient.loadDrawable(holder.logo, ImageView.ScaleType.FIT_XY, commodity.getDetailPics()[0], new ApiClient.DrawableCallback() {
                    @Override
                    public void onDrawableLoaded(ImageView imageView, Drawable drawable) {
                        if (drawable != null) {
                            // The cast requires the logo's parent to be a LinearLayout.
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                            // Scales the picture's intrinsic size, e.g. 500×300 at scale 1.44 →
                            // 720×432.
                            params.width = (int) (drawable.getIntrinsicWidth() * imageScale);
                            params.height = (int) (drawable.getIntrinsicHeight() * imageScale);
                            imageView.setLayoutParams(params);
                            int lineHeight = holder.remark.getLineHeight();
                            // The remark gets as many whole lines as fit beside the image after
                            // the time line and both views' compound paddings, e.g. (432 − 40) /
                            // 48 = 8 with a 40 px time line, a 48 px remark line and no padding.
                            int linesCount = (params.height - holder.time.getLineHeight() - holder.time.getCompoundPaddingTop() - holder.time.getCompoundPaddingBottom() - holder.remark.getCompoundPaddingTop() - holder.remark.getCompoundPaddingBottom()) / lineHeight;
                            holder.remark.setMaxLines(linesCount);
                        }
                        // Set even when drawable is null, which clears the previous picture from a
                        // recycled row.
                        imageView.setImageDrawable(drawable);
                    }
                });
                // The listener is set on every bind so a recycled row opens its current commodity.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openDetail(commodity);
                    }
                });
            } else {
                if (convertView != null) {
                    holder = (ItemViewHolder) convertView.getTag();
                } else {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_search_activity, null);
                    holder = new ItemViewHolder();
                    holder.logo = (ImageView) convertView.findViewById(R.id.img_logo);
                    holder.remark = (TextView) convertView.findViewById(R.id.tv_remark);
                    holder.time = (TextView) convertView.findViewById(R.id.tv_time);
                    convertView.setTag(holder);
                }
                final SolrCommodity commodity = commodities.get(position);
                ApiClient.loadDrawable(holder.logo, ImageView.ScaleType.FIT_XY, commodity.getDetailPics()[0], new ApiClient.DrawableCallback() {
                    @Override
                    public void onDrawableLoaded(ImageView imageView, Drawable drawable) {
                        if (drawable != null) {
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                            params.height = (int) (drawable.getIntrinsicHeight() * imageScale);
                            imageView.setLayoutParams(params);
                        }
                        imageView.setImageDrawable(drawable);
                    }
                });
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openDetail(commodity);
                    }
                });
            }
        }
        return convertView;
    }

    private void openDetail(SolrCommodity commodity) {
        new LinkNavigator(context);
    }

    /**
     * Holds the picture, remark and time views, found once per inflated commodity row.
     */
    class ItemViewHolder {
        ImageView logo;
        TextView remark;
        TextView time;
    }
}
