/*
 * Shows seckill goods whose remaining seconds are turned into end times on the uptime clock when
 * they arrive; setListView starts a ticker that redraws all rows every second, each redraw
 * recomputing the time left, and release stops it.
 */
package com.dordatra.android.controller.adapter;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.controller.custom.RefreshListView;
import com.dordatra.android.model.entity.SecKillCommodityEntity;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.util.FormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The seckill goods: cover, name, price, where they are (district, or distance for the nearby
 * list) and the time left, which counts down each second on the list given by setListView until
 * release.
 */
public class CommodityListAdapter extends BaseAdapter {

    private final Context context;
    private final List<SecKillCommodityEntity> commodities = new ArrayList<>();
    /** When each row's sale ends, on the uptime clock. */
    private final List<Long> endTimes = new ArrayList<>();
    private RefreshListView listView;
    /**
     * True shows the district name; false shows the distance text.
     */
    private boolean showDistrict;
    /**
     * When true, the last row shows its loading label.
     */
    private boolean loadingMore;

    /**
     * Redraws every row, then posts itself again a second later, so it runs until removed from the
     * list view.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            notifyDataSetChanged();
            listView.postDelayed(this, 1000);
        }
    };

    public CommodityListAdapter(Context context) {
        this.context = context;
    }

    /**
     * The ticker's first run is one second after this call; before it, the times left change only
     * on other redraws.
     */
    public void setListView(RefreshListView listView) {
        this.listView = listView;
        listView.postDelayed(ticker, 1000);
    }

    public void setShowDistrict(boolean showDistrict) {
        this.showDistrict = showDistrict;
        notifyDataSetChanged();
    }

    /**
     * A null list (an empty page) leaves the list empty.
     */
    public void setData(List<SecKillCommodityEntity> list) {
        commodities.clear();
        endTimes.clear();
        appendData(list);
    }

    public void appendData(List<SecKillCommodityEntity> list) {
        if (list != null) {
            // One clock reading is shared by the whole page, so its rows count down together.
            long now = SystemClock.uptimeMillis();
            for (SecKillCommodityEntity commodity : list) {
                commodities.add(commodity);
                // remaindTime is whole seconds: empty counts as 0, so that sale shows as ended,
                // and non-numeric text throws NumberFormatException. For example, "3725" sets the
                // end 3,725,000 ms after now.
                long seconds = TextUtils.isEmpty(commodity.getRemaindTime()) ? 0 : Long.parseLong(commodity.getRemaindTime());
                endTimes.add(now + seconds * 1000);
            }
        }
        notifyDataSetChanged();
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
        notifyDataSetChanged();
    }

    /**
     * Stops the countdown.
     */
    public void release() {
        // If setListView was never called, no ticker was posted and nothing needs removing.
        if (listView != null) {
            listView.removeCallbacks(ticker);
        }
    }

    @Override
    public int getCount() {
        return commodities.size();
    }

    @Override
    public SecKillCommodityEntity getItem(int position) {
        return commodities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sec_kill, parent, false);
        }
        SecKillCommodityEntity commodity = commodities.get(position);
        int size = context.getResources().getDimensionPixelSize(R.dimen.merchant_logo_size);
        ApiClient.loadImage(size, size, (ImageView) convertView.findViewById(R.id.img_cover), ImageView.ScaleType.FIT_XY, commodity.getCover());
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(commodity.getCommodityName());
        ((TextView) convertView.findViewById(R.id.tv_price)).setText(context.getString(R.string.rmb) + FormatUtils.formatPrice(commodity.getSellPrice()));
        ((TextView) convertView.findViewById(R.id.tv_place)).setText(showDistrict ? commodity.getDistrictName()
                : context.getString(R.string.merchant_distance, commodity.getDistance()));
        // Whole seconds left, clamped so an ended sale shows 0 and not a negative time. For
        // example, 3725 seconds gives 1 hour, 3725/60 % 60 = 2 minutes and 3725 % 60 = 5 seconds.
        long left = Math.max(0, (endTimes.get(position) - SystemClock.uptimeMillis()) / 1000);
        ((TextView) convertView.findViewById(R.id.tv_time_left)).setText(context.getString(R.string.sec_kill_time_left,
                left / 3600, left / 60 % 60, left % 60));
        ((TextView) convertView.findViewById(R.id.tv_loading)).setVisibility(loadingMore && position == commodities.size() - 1 ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
