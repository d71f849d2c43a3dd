/*
 * Lists logistics company names, one text row each. setCompanies copies the given entries into the
 * adapter's own list and refreshes, and getView reuses rows by storing the name TextView directly
 * in the row's tag.
 */
package com.dordatra.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.LogisticsCompanyBean;

import java.util.ArrayList;
import java.util.List;

public class LogisticsCompanyAdapter extends BaseAdapter{
    private List<LogisticsCompanyBean> companies;
    private Context context;

    public LogisticsCompanyAdapter(Context context) {
        this.context = context;
        // Starts non-null, so getCount and getView work before any setCompanies call.
        companies = new ArrayList<>();
    }

    public void setCompanies(List<LogisticsCompanyBean> companies) {
        this.companies.clear();
        // Null or empty input leaves the list cleared, so nothing shows; later changes to the
        // caller's list are not seen until setCompanies runs again.
        if (companies != null && companies.size() > 0) {
            this.companies.addAll(companies);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return companies.size();
    }

    @Override
    public Object getItem(int i) {
        return getCompany(i);
    }

    public LogisticsCompanyBean getCompany(int i) {
        return companies.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        TextView text;
        if (convertView != null) {
            text = (TextView) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_logistic_company, null);
            text = (TextView) convertView.findViewById(R.id.tv_company_name);
            convertView.setTag(text);
        }
        text.setText(companies.get(i).getL_name());
        return convertView;
    }
}
