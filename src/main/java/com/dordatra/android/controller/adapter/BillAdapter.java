/*
 * Builds the bill list from pages of UserAccountBean: each bill's timestamp is formatted as a
 * year-and-month string, and a month line is inserted whenever that string differs from the
 * previous bill's; getView then inflates a month row or a bill row by type.
 */
package com.dordatra.android.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.UserAccountBean;
import com.dordatra.android.util.FormatUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The account history, newest first as the server sends it: a month line (view type 0) before the
 * first bill of each month, then the bills (view type 1) with their signed amounts.
 */
public class BillAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Month lines (String) and bills (UserAccountBean) in display order.
     */
    private final List<Object> rows = new ArrayList<>();
    /**
     * The month of the last bill added, so a page appended later does not repeat a month line that
     * the previous page already showed.
     */
    private String lastMonth;

    public BillAdapter(Context context) {
        this.context = context;
    }

    /**
     * A first page: replaces the rows. Null leaves the list empty.
     */
    public void setBills(List<UserAccountBean> bills) {
        rows.clear();
        // Cleared together with the rows so the first bill of the new list always gets a month
        // line.
        lastMonth = null;
        addBills(bills);
    }

    /**
     * A further page: appended, with a month line where the month changes.
     */
    public void addBills(List<UserAccountBean> bills) {
        if (bills != null) {
            // The pattern gives the year, then the month without a leading zero, with the Chinese
            // unit characters.
            SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy年M月");
            for (UserAccountBean bill : bills) {
                // getCTime must be epoch milliseconds as digits; anything else throws
                // NumberFormatException and stops the page.
                String month = monthFormat.format(new Date(Long.parseLong(bill.getCTime())));
                // Bills are compared only with the one before them, so two bills of the same month
                // arriving out of order would each get a line.
                if (!month.equals(lastMonth)) {
                    rows.add(month);
                    lastMonth = month;
                }
                rows.add(bill);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Only valid for bill positions; at a month line's position the cast throws
     * ClassCastException.
     */
    public UserAccountBean getBean(int position) {
        return (UserAccountBean) rows.get(position);
    }

    /**
     * Empties the rows without notifying the list, so a list still attached is not redrawn by this
     * call.
     */
    public void release() {
        rows.clear();
        lastMonth = null;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // A UserAccountBean is a bill row (1); anything else, the month strings, is a month row
        // (0).
        return rows.get(position) instanceof UserAccountBean ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_bill_month, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.text_bill_month)).setText((String) rows.get(position));
            return convertView;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bill, parent, false);
        }
        UserAccountBean bill = getBean(position);
        ((TextView) convertView.findViewById(R.id.text_bill_remark)).setText(bill.getRemark());
        ((TextView) convertView.findViewById(R.id.text_bill_time)).setText(bill.getFormattedTime());
        // szType "1" gets the plus sign; every other value, including null, gets minus.
        String sign = context.getString("1".equals(bill.getSzType()) ? R.string.plus : R.string.minus);
        ((TextView) convertView.findViewById(R.id.text_bill_amount)).setText(sign + FormatUtils.formatMoney(bill.getMoney()));
        return convertView;
    }
}
