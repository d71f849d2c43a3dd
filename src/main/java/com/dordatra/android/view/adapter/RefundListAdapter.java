/*
 * Feeds a ListView with refund records, or with a single placeholder row when there are none.
 * setData replaces the backing list and appendData adds a page to it; each calls
 * notifyDataSetChanged when it changes the list, which makes the list call getCount,
 * getItemViewType and getView again. getView binds each record through a view holder kept in the
 * row's tag. It formats the status, remaining time, price and specs, and wires taps to open the
 * shop page or the refund detail page, each passed an "id" extra.
 */
package com.dordatra.android.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.RefundListBean;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.utils.CommonUtils;
import com.dordatra.android.view.activity.ShopHomeActivity;
import com.dordatra.android.view.activity.refund.SSRefundDetailActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RefundListAdapter extends BaseAdapter {

    private List<RefundListBean> refundList;
    private Context context;
    /**
     * Localized status labels from R.array.return_status, indexed by return state minus one;
     * loaded once so getView does no resource lookup per row.
     */
    private String[] statusNames;

    public RefundListAdapter(Context context) {
        refundList = new ArrayList<>();
        this.context = context;
        statusNames = context.getResources().getStringArray(R.array.return_status);
    }

    /**
     * Copies the caller's list into the adapter's own list, so later changes to the passed list do
     * not show until the next call; null leaves the list empty, which yields the placeholder row.
     */
    public void setData(List<RefundListBean> refundList) {
        this.refundList.clear();
        if (refundList != null) {
            this.refundList.addAll(refundList);
        }
        notifyDataSetChanged();
    }

    /**
     * Adds a further page; a null or empty page changes nothing and skips the refresh.
     */
    public void appendData(List<RefundListBean> refundList) {
        if (refundList != null && refundList.size() > 0) {
            this.refundList.addAll(refundList);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // An empty list still reports one row so the placeholder can be drawn: 0 records → 1 row,
        // 5 records → 5 rows.
        return refundList.size() == 0 ? 1 : refundList.size();
    }

    @Override
    public Object getItem(int position) {
        // getView reads refundList directly, so rows are never looked up through getItem or
        // getItemId.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Two types, placeholder and record, so the list recycles each view only into rows of the
        // same layout and the tag casts in getView hold.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether the list is empty, not on the position: type 0 for the
        // lone placeholder row, type 1 for every record row.
        return refundList.size() == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
            EmptyViewHolder holder;
            if (convertView != null) {
                // A recycled view of this type already carries an EmptyViewHolder in its tag.
                holder = (EmptyViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_empty_view, null);
                holder = new EmptyViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.img_icon);
                holder.tips = (TextView) convertView.findViewById(R.id.tv_tips);
                holder.subTips = (TextView) convertView.findViewById(R.id.tv_sub_tips);
                convertView.setTag(holder);
            }
            holder.icon.setImageResource(R.drawable.all_empty);
            holder.tips.setText(R.string.all_empty);
            holder.subTips.setText("");
        } else {
            RefundViewHolder holder;
            if (convertView != null) {
                holder = (RefundViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_refund_list, null);
                holder = new RefundViewHolder();
                holder.shopLayout = (LinearLayout) convertView.findViewById(R.id.layout_shop);
                holder.shopIcon = (ImageView) convertView.findViewById(R.id.img_shop_icon);
                holder.shopName = (TextView) convertView.findViewById(R.id.tv_shop_name);
                holder.typeText = (TextView) convertView.findViewById(R.id.tv_type);
                holder.statusText = (TextView) convertView.findViewById(R.id.tv_status);
                holder.productIcon = (ImageView) convertView.findViewById(R.id.img_product_icon);
                holder.productName = (TextView) convertView.findViewById(R.id.tv_product_name);
                holder.skuInfo = (TextView) convertView.findViewById(R.id.tv_sku_info);
                holder.numText = (TextView) convertView.findViewById(R.id.tv_num);
                holder.priceText = (TextView) convertView.findViewById(R.id.tv_price);
                holder.awardText = (TextView) convertView.findViewById(R.id.tv_award);
                holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
                holder.detailText = (TextView) convertView.findViewById(R.id.tv_detail);
                convertView.setTag(holder);
            }
            // Final so the click listeners below capture this row's record; listeners are set
            // again on every bind, so a recycled view opens the current row's shop or refund, not
            // the previous one's.
            final RefundListBean bean = refundList.get(position);
            // Passes the icon's current width and height, which are its size from the last layout
            // pass.
            ApiClient.loadImage(holder.shopIcon.getWidth(), holder.shopIcon.getHeight(), holder.shopIcon, ImageView.ScaleType.FIT_XY, bean.getShopLogo());
            holder.shopName.setText(bean.getShopName());
            holder.shopLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ShopHomeActivity.class);
                    intent.putExtra("id", bean.getShopId());
                    context.startActivity(intent);
                }
            });
            // Return type 1 shows the refund-only label; any other value shows the
            // refund-and-return label.
            if (bean.getReturnType() == 1) {
                holder.typeText.setText(R.string.refund_only);
            } else {
                holder.typeText.setText(R.string.refund_return);
            }
            // State -1 shows the cancelled label and no time. Any other state n takes
            // statusNames[n - 1], e.g. state 1 → first entry, and shows a remaining-time text only
            // while remainingSeconds is positive.
            if (bean.getReturnState() == -1) {
                holder.statusText.setText(R.string.refund_apply_cancel);
                holder.timeText.setText("");
            } else {
                holder.statusText.setText(statusNames[bean.getReturnState() - 1]);
                if (bean.getRemainingSeconds() > 0) {
                    holder.timeText.setText(CommonUtils.formatRemainTime(context, bean.getRemainingSeconds()));
                } else {
                    holder.timeText.setText("");
                }
            }
            ApiClient.loadImage(holder.productIcon.getWidth(), holder.productIcon.getHeight(), holder.productIcon, ImageView.ScaleType.FIT_XY, bean.getProductIcon());
            holder.productName.setText(bean.getProductName());
            int num = bean.getNum();
            holder.numText.setText("x" + num);
            BigDecimal priceBigDecimal;
            // Order type 2 is priced from the kb price and any other type from the settle price;
            // both are rounded to two places half-up, e.g. 7.125 → 7.13 and 10.5 → 10.50.
            if (bean.getOrderType() == 2) {
                priceBigDecimal = new BigDecimal(bean.getKbPrice());
            } else {
                priceBigDecimal = new BigDecimal(bean.getSettlePrice());
            }
            priceBigDecimal = priceBigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
            if (bean.getOrderType() == 2) {
                // Order type 2 shows the amount followed by R.string.kb_cn and no award line;
                // other orders show R.string.rmb before the amount.
                holder.priceText.setText(CommonUtils.scalePrice(priceBigDecimal.toPlainString()) + context.getString(R.string.kb_cn));
                holder.awardText.setText("");
            } else {
                holder.priceText.setText(context.getString(R.string.rmb) + CommonUtils.scalePrice(priceBigDecimal.toPlainString()));
                // Return kb is rounded the same way; if it rounds to zero (e.g. 0.004 → 0.00) the
                // award line is blanked, otherwise its amount fills the earn_bi format string.
                BigDecimal kbPriceBigDecimal = new BigDecimal(bean.getReturnKb()).setScale(2, BigDecimal.ROUND_HALF_UP);
                if (kbPriceBigDecimal.doubleValue() == 0) {
                    holder.awardText.setText("");
                } else {
                    holder.awardText.setText(String.format(context.getString(R.string.earn_bi), CommonUtils.scalePrice(kbPriceBigDecimal.toPlainString())));
                }
            }
            // Joins spec entries as key:value with ';' between them in the map's iteration order,
            // e.g. {Color=Red, Size=M} → "Color:Red;Size:M"; a null or empty map gives an empty
            // line.
            Map<String, String> specMap = bean.getSpecMap();
            StringBuilder skuStr = new StringBuilder();
            if (specMap != null) {
                for (Map.Entry<String, String> entry : specMap.entrySet()) {
                    if (!TextUtils.isEmpty(skuStr.toString())) {
                        skuStr.append(";");
                    }
                    skuStr.append(entry.getKey() + ":" + entry.getValue());
                }
            }
            holder.skuInfo.setText(skuStr.toString());
            holder.detailText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, SSRefundDetailActivity.class);
                    intent.putExtra("id", bean.getOrderReturnId());
                    context.startActivity(intent);
                }
            });
        }
        // Returns the inflated or recycled view so the list can reuse it for a later row of the
        // same type.
        return convertView;
    }


    /**
     * Holds the record row's child views so findViewById runs only once per inflated row.
     */
    class RefundViewHolder {
        LinearLayout shopLayout;
        ImageView shopIcon;
        TextView shopName;
        TextView typeText;
        TextView statusText;
        ImageView productIcon;
        TextView productName;
        TextView skuInfo;
        TextView numText;
        TextView priceText;
        TextView awardText;
        TextView timeText;
        TextView detailText;
    }

    /**
     * Holds the placeholder row's icon and two tip texts.
     */
    class EmptyViewHolder {
        ImageView icon;
        TextView tips;
        TextView subTips;
    }
}
