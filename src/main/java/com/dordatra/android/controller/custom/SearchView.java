/*
 * Builds a bar of sort columns inflated from a layout. Tapping a column sets a numeric sort code,
 * updates the arrow icons and label highlight, reports analytics, and passes the code with a
 * pickup-way string to OnSearchListener. Child views exist only after onFinishInflate inflates
 * item_exchange_bar and initViews binds them, so taps and setListTypeImg work only after
 * inflation. sortKey and pickupWay are reused builders that onClick and notifyChange overwrite in
 * place.
 */
package com.dordatra.android.controller.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.model.tracking.EventTracker;
import com.dordatra.android.storage.EventReporter;

import java.util.HashMap;
import java.util.Map;
import skin.support.content.res.SkinCompatResources;

public class SearchView extends LinearLayout implements android.view.View.OnClickListener {

    private Context context;
    /**
     * Holds the current sort code as text: empty until the first tap, then 0 to 6 depending on the
     * column last tapped and how many times in a row.
     */
    private StringBuilder sortKey;
    /**
     * Starts as the pickup_way label; notifyChange empties it while it still holds that label, and
     * the default column clears it.
     */
    private StringBuilder pickupWay;

    private TextView tvDefault;
    private TextView tvSales;
    private TextView tvPrice;
    private TextView tvPickup;
    private ImageView imgPrice;
    private ImageView imgType;
    private ImageView imgSales;
    private ImageView imgListType;
    private LinearLayout layoutPrice;
    private LinearLayout layoutPickup;
    private LinearLayout layoutSales;
    private Drawable filterIcon;
    private Drawable filterIconSelected;

    private OnSearchListener searchListener;
    /**
     * Passed to EventReporter.onEvent on each sort tap; it is null until setEventId is called.
     */
    private String eventId;  // 事件ID

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    /**
     * onSortChanged receives the sort code and pickup way after each sort tap; onListTypeClicked
     * fires only for the list-type image.
     */
    public interface OnSearchListener {
        public void onSortChanged(String sort, String pickupWay);

        public void onListTypeClicked();
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Children are not inflated here; onFinishInflate does that once the XML children have
        // been added.
        this.context = context;
        this.setOrientation(LinearLayout.VERTICAL);
    }

    private void initViews() {
        // Creates fresh builders; since sortKey starts empty, the first tap on any column takes
        // that column's first code.
        sortKey = new StringBuilder();
        pickupWay = new StringBuilder();
        pickupWay.append(context.getString(R.string.pickup_way));
        tvDefault = (TextView)this.findViewById(R.id.tv_default);
        tvSales = (TextView)this.findViewById(R.id.tv_sales);
        tvPrice = (TextView)this.findViewById(R.id.tv_price);
        tvPickup = (TextView)this.findViewById(R.id.tv_pickup);

        imgPrice = (ImageView)this.findViewById(R.id.img_price);
        imgType = (ImageView)this.findViewById(R.id.img_type);
        imgSales = (ImageView)this.findViewById(R.id.img_sales);

        layoutPrice = (LinearLayout)this.findViewById(R.id.layout_price);
        layoutPickup = (LinearLayout)this.findViewById(R.id.layout_pickup);
        layoutSales = (LinearLayout)this.findViewById(R.id.layout_sales);

        /** 初始化 排序三个按钮  **/
        imgPrice.setImageResource(R.drawable.price2);
        imgType.setImageResource(R.drawable.price2);
        imgSales.setImageResource(R.drawable.price2);

        imgListType = (ImageView)this.findViewById(R.id.img_list_type);
        imgListType.setOnClickListener(this);

        tvDefault.setOnClickListener(this);
        layoutPrice.setOnClickListener(this);
        layoutPickup.setOnClickListener(this);
        layoutSales.setOnClickListener(this);

        // 筛选按钮
        filterIcon = SkinCompatResources.getInstance().getDrawable(R.drawable.sxbs);
        // A drawable needs bounds before it can be drawn; using the intrinsic size keeps its
        // natural dimensions.
        filterIcon.setBounds(0, 0, filterIcon.getIntrinsicWidth(), filterIcon.getIntrinsicHeight());
        filterIconSelected = SkinCompatResources.getInstance().getDrawable(R.drawable.sxbs_ls);
        filterIconSelected.setBounds(0, 0, filterIconSelected.getIntrinsicWidth(), filterIconSelected.getIntrinsicHeight());

    }

    /**
     * Highlights the tapped column's label with color_primary and resets the others; an id that
     * matches none leaves the colours unchanged. Colours come from SkinCompatResources, so they
     * follow the active skin.
     */
    private void setTextColor(int resId){

        if(resId == R.id.tv_default){
            tvDefault.setTextColor(SkinCompatResources.getInstance().getColor(R.color.color_primary));
            tvSales.setTextColor(SkinCompatResources.getInstance().getColor(R.color.color_text_primary));
            tvPrice.setTextColor(SkinCompatResources.getInstance().getColor(R.color.color_text_primary));
            tvPickup.setTextColor(SkinCompatResources.getInstance().getColor(R.color.color_text_primary));
        }else if(resId == R.id.layout_sales){
            tvDefault.setTextColor(SkinCompatResources.getInstance().getColor(R.color.color_text_primary));
            tvSales.setTextColor(SkinCompatResources.getInstance().getColor(R.color.color_primary));
            tvPrice.setTextColor(SkinCompatResources.getInstance().getColor(R.color.color_text_primary));
            tvPickup.setTextColor(SkinCompatResources.getInstance().getColor(R.color.color_text_primary));
        }else if(resId == R.id.layout_price){
            tvDefault.setTextColor(SkinCompatResources.getInstance().getColor(R.color.color_text_primary));
            tvSales.setTextColor(SkinCompatResources.getInstance().getColor(R.color.color_text_primary));
            tvPrice.setTextColor(SkinCompatResources.getInstance().getColor(R.color.color_primary));
            tvPickup.setTextColor(SkinCompatResources.getInstance().getColor(R.color.color_text_primary));
        }else if(resId == R.id.layout_pickup){
            tvDefault.setTextColor(SkinCompatResources.getInstance().getColor(R.color.color_text_primary));
            tvSales.setTextColor(SkinCompatResources.getInstance().getColor(R.color.color_text_primary));
            tvPrice.setTextColor(SkinCompatResources.getInstance().getColor(R.color.color_text_primary));
            tvPickup.setTextColor(SkinCompatResources.getInstance().getColor(R.color.color_primary));
        }
    }

    @Override
    public void onClick(View view) {
        // Each sort column toggles between two codes on repeat taps, resets the other columns'
        // arrows, recolours the labels and notifies the listener.
        switch (view.getId()) {
           case R.id.img_list_type:
                if (searchListener != null) {
                    searchListener.onListTypeClicked();
                }
                // A list-type tap records a click but leaves sortKey and the icons as they are.
                EventTracker.trackClick(context, getContext().getString(R.string.event_consume_list_type));

                break;
           case R.id.layout_pickup:
                // Any key other than 5, including empty, moves to 5; a second tap gives 6, and a
                // third gives 5 again.
                if (!TextUtils.equals("5", sortKey.toString())) {
                    sortKey.setLength(0);
                    sortKey.append("5");
                    // 选项的图片
                    imgType.setImageResource(R.drawable.price);

                    // The analytics property value depends on the code: event_value_des goes with
                    // 5 and event_value_asc with 6.
                    Map<String, String> propertyMap = new HashMap<String, String>();
                    propertyMap.put(context.getString(R.string.event_key_back_kb), context.getString(R.string.event_value_des));
                    EventReporter.onEvent(context, eventId, context.getString(R.string.event_label_return), propertyMap);
                } else {
                    sortKey.setLength(0);
                    sortKey.append("6");
                    imgType.setImageResource(R.drawable.price1);

                    Map<String, String> propertyMap = new HashMap<String, String>();
                    propertyMap.put(context.getString(R.string.event_key_back_kb), context.getString(R.string.event_value_asc));
                    EventReporter.onEvent(context, eventId, context.getString(R.string.event_label_return), propertyMap);
                }
                imgPrice.setImageResource(R.drawable.price2);
                imgSales.setImageResource(R.drawable.price2);

                setTextColor(view.getId());

                notifyChange();
                EventTracker.trackClick(context, getContext().getString(R.string.event_consume_turn));

                break;
           case R.id.layout_price:
                // Price alternates between 2 and 1, starting at 2 from any other key.
                if (!TextUtils.equals("2", sortKey.toString())) {
                    sortKey.setLength(0);
                    sortKey.append("2");
                    imgPrice.setImageResource(R.drawable.price1);

                    Map<String, String> propertyMap = new HashMap<String, String>();
                    propertyMap.put(context.getString(R.string.event_key_price_sort), context.getString(R.string.event_value_asc));
                    EventReporter.onEvent(context, eventId, context.getString(R.string.event_label_price), propertyMap);

                } else {
                    sortKey.setLength(0);
                    sortKey.append("1");
                    imgPrice.setImageResource(R.drawable.price);

                    Map<String, String> propertyMap = new HashMap<String, String>();
                    propertyMap.put(context.getString(R.string.event_key_price_sort), context.getString(R.string.event_value_des));
                    EventReporter.onEvent(context, eventId, context.getString(R.string.event_label_price), propertyMap);
                }
                imgType.setImageResource(R.drawable.price2);
                imgSales.setImageResource(R.drawable.price2);

                setTextColor(view.getId());

                notifyChange();
                EventTracker.trackClick(context, getContext().getString(R.string.event_consume_price));

                break;
           case R.id.layout_sales:
                // Sales alternates between 3 and 4; unlike price and pickup, it reports with no
                // property map.
                if (!TextUtils.equals("3", sortKey.toString())) {
                    sortKey.setLength(0);
                    sortKey.append("3");
                    imgSales.setImageResource(R.drawable.price);
                } else {
                    sortKey.setLength(0);
                    sortKey.append("4");
                    imgSales.setImageResource(R.drawable.price1);
                }

                setTextColor(view.getId());
                notifyChange();

                imgPrice.setImageResource(R.drawable.price2);
                imgType.setImageResource(R.drawable.price2);

                EventReporter.onEvent(context, eventId, context.getString(R.string.event_label_sales), null);
                EventTracker.trackClick(context, getContext().getString(R.string.event_consume_list_sell));

                break;
           case R.id.tv_default:
               // Default resets sortKey to 0 and empties pickupWay, so notifyChange sends "0" with
               // an empty string.
               sortKey.setLength(0);
               pickupWay.setLength(0);
               sortKey.append("0");

               setTextColor(view.getId());

                notifyChange();

                imgPrice.setImageResource(R.drawable.price2);
                imgType.setImageResource(R.drawable.price2);
                imgSales.setImageResource(R.drawable.price2);

                EventReporter.onEvent(context, eventId, context.getString(R.string.event_label_default), null);
                EventTracker.trackClick(context, getContext().getString(R.string.event_consume_list_default));

                break;
            default:
               break;
        }
    }

    /**
     * Works only after onFinishInflate has bound imgListType.
     */
    public void setListTypeImg(int resId) {
        imgListType.setImageResource(resId);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Inflation must come first so that findViewById in initViews finds the bar's children.
        LayoutInflater.from(context).inflate(R.layout.item_exchange_bar, this);
        initViews();
    }


    /**
     * Does nothing without a listener. The unchanged pickup_way label counts as no choice and is
     * cleared before sending, and the builder stays cleared afterwards.
     */
    private void notifyChange() {
        if (searchListener != null) {
            if(TextUtils.equals(context.getString(R.string.pickup_way), pickupWay.toString())){
                pickupWay.setLength(0);
            }
            searchListener.onSortChanged(sortKey.toString(), pickupWay.toString());
        }
    }



    // 设置监听器
    public void setOnSearchListener(OnSearchListener searchListener) {
        // May be set at any time; taps made before it only update the view and analytics.
        this.searchListener = searchListener;
    }

}
