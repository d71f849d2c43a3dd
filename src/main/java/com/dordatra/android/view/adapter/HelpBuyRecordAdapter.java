/*
 * Builds the rows of a help-buy record list, plus an optional trailing "no more" row, from records
 * that callers replace or append. Each record row is filled through a view holder that owns one
 * CountdownTimer. Every timer created is kept so that stopCountdowns can halt them together. The
 * record's help state (1, 2 or 3) picks the status texts, the action button's label and opacity,
 * and which screen the button opens. Tapping anywhere else on a record row opens the record detail
 * screen.
 */
package com.dordatra.android.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.response.HelpBuyRecordBean;
import com.dordatra.android.utils.CommonUtils;
import com.dordatra.android.utils.CountdownTimer;
import com.dordatra.android.view.activity.OrderInfoActivity;
import com.dordatra.android.view.activity.helpbuy.HBProductInfoActivity;
import com.dordatra.android.view.activity.helpbuy.MyHBInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class HelpBuyRecordAdapter extends BaseAdapter {
    /**
     * When true, getCount adds one row past the records, so positions 0 to size-1 are records and
     * position size is the footer.
     */
    private boolean showFooter;
    private Context context;
    private List<HelpBuyRecordBean> records = new ArrayList<>();
    /**
     * Gains one timer for each record row inflated and is never trimmed, so its size follows the
     * number of row views created, not the number of records.
     */
    private List<CountdownTimer> countdowns = new ArrayList<>();

    public HelpBuyRecordAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the whole list; a null argument just empties it and still refreshes the view.
     */
    public void setRecords(List<HelpBuyRecordBean> recordList) {
        records.clear();
        if (recordList != null) {
            records.addAll(recordList);
        }
        notifyDataSetChanged();
    }

    /**
     * A null argument changes nothing and triggers no refresh.
     */
    public void appendRecords(List<HelpBuyRecordBean> recordList) {
        if (recordList != null) {
            records.addAll(recordList);
            notifyDataSetChanged();
        }
    }

    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // For example, 3 records with the footer shown gives 4 rows, and the footer sits at
        // position 3.
        return showFooter ? records.size() + 1 : records.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows read records straight from the list by position, so no item object or stable id is
        // offered.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Record rows and the footer get separate types, so the list only hands a record row's
        // view back for record positions and the ViewHolder cast below holds.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // the last row is the "no more" footer only when it is shown
        return showFooter && position == getCount() - 1 ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
            ViewHolder holder = null;
            if (convertView != null) {
                // A recycled row brings its holder and its timer, and that same timer is restarted
                // for the new record instead of a new one being created.
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_help_buy_record, null);
                holder = new ViewHolder();
                holder.logo = (ImageView) convertView.findViewById(R.id.img_logo);
                holder.countdownView = (TextView) convertView.findViewById(R.id.tv_seconds);
                holder.productNameView = (TextView) convertView.findViewById(R.id.tv_product_name);
                holder.statusView = (TextView) convertView.findViewById(R.id.tv_help_status);
                holder.priceView = (TextView) convertView.findViewById(R.id.tv_price);
                holder.personView = (TextView) convertView.findViewById(R.id.tv_help_person);
                holder.actionButton = (TextView) convertView.findViewById(R.id.btn_status);
                // The timer is bound to the row's countdown text and registered in countdowns so
                // stopCountdowns can reach it.
                holder.countdown = new CountdownTimer(holder.countdownView);
                countdowns.add(holder.countdown);
                convertView.setTag(holder);
            }
            final HelpBuyRecordBean record = records.get(position);
            ImageView logo = holder.logo;
            // The logo's current width and height are passed with corner radius 2, and one
            // placeholder serves for both loading and error.
            ApiClient.loadImageWithRadius(logo.getWidth(),logo.getHeight(),2,logo, ImageView.ScaleType.FIT_XY,record.getProductIcon(),R.drawable.placeholder_goods_icon,R.drawable.placeholder_goods_icon);

            // State 1 is a help-buy still in progress: the countdown is shown, the person text
            // shows how many people are still needed, and the button invites further sharing.
            if (record.getHelpState() == 1) {
                holder.countdownView.setVisibility(View.VISIBLE);

                // Remaining time equals the record's remaining milliseconds minus the time elapsed
                // since its create time. For example, 3,600,000 remaining with creation 600,000 ms
                // ago starts the timer at 3,000,000. The value can come out negative and is passed
                // on as is.
                long countdownTime = record.getRemainingMilliseconds() - (System.currentTimeMillis() - record.getCreateTime());
                holder.countdown.startCountdown(countdownTime);
                holder.statusView.setText("");
                holder.personView.setText(String.format(context.getString(R.string.group_buy_remain), record.getShortOfPeople()));
                holder.actionButton.setAlpha(1.0f);
                holder.actionButton.setText(R.string.continue_share);
            } else if (record.getHelpState() == 2) {
                holder.countdownView.setVisibility(View.GONE);
                // In state 2, an order id above zero marks success with a details button.
                // Otherwise the row shows failure and a sold-out button dimmed to half opacity.
                if (record.getOrderId() > 0) {
                    holder.statusView.setText(R.string.help_buy_success);
                    holder.personView.setText(R.string.help_buy_person_full);
                    holder.actionButton.setAlpha(1.0f);
                    holder.actionButton.setText(R.string.watch_details);
                } else {
                    holder.statusView.setText(R.string.help_buy_failed);
                    holder.actionButton.setAlpha(0.5f);
                    holder.actionButton.setText(R.string.sold_out);
                    holder.personView.setText(R.string.help_buy_person_full);
                }
            } else if (record.getHelpState() == 3) {
                //人数不足帮买失败
                holder.statusView.setText(R.string.help_buy_failed);
                holder.personView.setText(R.string.help_buy_not_success);
                holder.countdownView.setVisibility(View.GONE);
                // A sell state of 1 lets the user try the same product again; any other value dims
                // the button as sold out.
                if (record.getSellState() == 1) {
                    holder.actionButton.setAlpha(1.0f);
                    holder.actionButton.setText(R.string.help_buy_again);
                } else {
                    holder.actionButton.setAlpha(0.5f);
                    holder.actionButton.setText(R.string.sold_out);
                }
            }
            holder.productNameView.setText(record.getProductName());
            // The price is turned into a string before CommonUtils.scalePrice formats it.
            holder.priceView.setText(CommonUtils.scalePrice(record.getHelpPrice() + ""));
            // The listener is replaced on every bind so it captures this row's record. Dimmed
            // button states match no branch, so tapping them does nothing.
            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (record.getHelpState() == 1) {
                        Intent intent = new Intent(context, MyHBInfoActivity.class);
                        intent.putExtra("recordId", "" + record.getHelpRecordId());
                        // The extra startShare asks the detail screen to begin sharing, unlike the
                        // plain row tap below.
                        intent.putExtra("startShare", true);
                        context.startActivity(intent);
                    } else if (record.getHelpState() == 2 && record.getOrderId() > 0) {
                        Intent intent = new Intent(context, OrderInfoActivity.class);
                        intent.putExtra("orderId", "" + record.getOrderId());
                        context.startActivity(intent);
                    } else if (record.getHelpState() == 3 && record.getSellState() == 1) {
                        Intent intent = new Intent(context, HBProductInfoActivity.class);
                        intent.putExtra("productId", "" + record.getHelpProductId());
                        intent.putExtra("helpId", "" + record.getHelpId());
                        context.startActivity(intent);
                    }
                }
            });
            // A tap on the row body opens the record detail without the sharing flag, whatever the
            // state.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MyHBInfoActivity.class);
                    intent.putExtra("recordId", "" + record.getHelpRecordId());
                    context.startActivity(intent);
                }
            });
        } else {
            // The footer is built in code once, full width and 50 dp high, and a recycled footer
            // is reused untouched.
            if (convertView == null) {
                TextView footer = new TextView(context);
                footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(50, context)));
                footer.setGravity(Gravity.CENTER);
                footer.setTextColor(context.getResources().getColor(R.color.color_text_accent_dark));
                footer.setText(R.string.no_more_product);
                convertView = footer;
            }
        }
        return convertView;
    }

    /**
     * Stops every timer this adapter has created, including those of rows that are off screen or
     * reused.
     */
    public void stopCountdowns() {
        for (CountdownTimer countdown : countdowns) {
            countdown.stopCountdown();
        }
    }

    class ViewHolder {
        ImageView logo;
        TextView countdownView;
        TextView productNameView;
        TextView statusView;
        TextView priceView;
        TextView personView;
        TextView actionButton;
        CountdownTimer countdown;
    }
}
