/*
 * Feeds a list of logistics companies to an AdapterView, one row per company with an optional
 * section header, a logo and the company name. setCompanies replaces the backing list and triggers
 * a redraw, and getView reuses rows through a holder stored in each view's tag. The header comes
 * from each company's first-letter value. The logo is picked by row position from a fixed table,
 * not from the company itself.
 */
package com.dordatra.android.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.LogisticsCompanyBean;

import java.util.ArrayList;
import java.util.List;

public class LogisticsCompanyAdapter2 extends BaseAdapter {

    private Context context;
    private List<LogisticsCompanyBean> companies;
    private Drawable starDrawable;
    /**
     * Logo resources are indexed by list position, not by company. Row 0 gets the first entry and
     * row 10 the last, and any row from 11 on falls back to the default logo in getView.
     */
    private int[] logoIcons;

    public LogisticsCompanyAdapter2(Context context) {
        this.context = context;
        companies = new ArrayList<LogisticsCompanyBean>();
        starDrawable = context.getResources().getDrawable(R.drawable.star);
        // setCompoundDrawables draws a drawable within its existing bounds, so they are set here
        // once to the intrinsic size; otherwise the star used in header rows would have empty
        // bounds.
        starDrawable.setBounds(0, 0, starDrawable.getIntrinsicWidth(), starDrawable.getIntrinsicHeight());
        logoIcons = new int[]{R.drawable.logic_youzheng, R.drawable.logic_zhaijisong, R.drawable.logic_tiantian,
                R.drawable.logic_yunda, R.drawable.logic_baishi, R.drawable.logic_zhongtong,
                R.drawable.logic_yuantong, R.drawable.logic_shentong, R.drawable.logic_shunfeng, R.drawable.logic_ems, R.drawable.logic_youzheng};
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list
     * are not seen until this is called again. Null or empty input leaves the adapter empty, and
     * the view is told to redraw in every case.
     */
    public void setCompanies(List<LogisticsCompanyBean> list) {
        companies.clear();
        if (list != null && list.size() > 0) {
            companies.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return companies.size();
    }

    @Override
    public Object getItem(int position) {
        return getCompany(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public LogisticsCompanyBean getCompany(int position) {
        return companies.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LogisticsHolder holder = null;
        if (convertView != null) {
            holder = (LogisticsHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_logistic_company, null);
            holder = new LogisticsHolder();
            holder.letter = (TextView) convertView.findViewById(R.id.tv_letter);
            holder.companyName = (TextView) convertView.findViewById(R.id.tv_company_name);
            holder.icon = (ImageView) convertView.findViewById(R.id.img_icon);
            convertView.setTag(holder);
        }

        LogisticsCompanyBean data = companies.get(position);
        String letters = data.getFirstLetter();
        // An empty first letter means the row does not start a section, so the header is removed
        // from the layout entirely rather than left blank.
        if (TextUtils.isEmpty(letters)) {
            holder.letter.setVisibility(View.GONE);
        } else {
            holder.letter.setVisibility(View.VISIBLE);
            // The value "star" marks the frequently used group: its header shows the star icon and
            // a fixed label instead of the raw value.
            if ("star".equals(letters)) {
                holder.letter.setCompoundDrawables(starDrawable, null, null, null);
                holder.letter.setText(R.string.often_logistics);
            } else {
                // Rows are recycled, so a star set on an earlier header must be cleared before a
                // plain letter is shown.
                holder.letter.setCompoundDrawables(null, null, null, null);
                holder.letter.setText(letters);
            }
        }
        if(position<logoIcons.length){
            holder.icon.setImageResource(logoIcons[position]);
        }else{
            holder.icon.setImageResource(R.drawable.logic_default);
        }
        holder.companyName.setText(data.getL_name());

        return convertView;
    }

    class LogisticsHolder {
        TextView letter;
        TextView companyName;
        ImageView icon;
    }
}
