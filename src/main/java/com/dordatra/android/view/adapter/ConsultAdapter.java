/*
 * Shows a list of ConsultListBean records as a vertical timeline, one row each with the operation
 * text, its time formatted to seconds and the remark. Each row has connector lines above and below
 * a point icon. getView hides the outer connectors and fills the point by position, so the line
 * runs only between entries.
 */
package com.dordatra.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.model.response.ConsultListBean;
import com.dordatra.android.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ConsultAdapter extends BaseAdapter {
    private Context context;
    /**
     * Owned list filled by setConsults; it is never null, so getCount needs no check.
     */
    private List<ConsultListBean> consults;

    public ConsultAdapter(Context context) {
        this.context=context;
        consults=new ArrayList<>();
    }

    /**
     * Copies the given items into the owned list; null or empty input leaves the timeline empty.
     */
    public void setConsults(List<ConsultListBean> consults) {
        this.consults.clear();
        if (consults!=null&&consults.size()>0){
            this.consults.addAll(consults);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return consults.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ConsultViewHolder holder;
        if (convertView!=null){
            holder = (ConsultViewHolder) convertView.getTag();
        }else {
            // Recycled rows keep their holder in the tag, so views are looked up only when a row
            // is first inflated.
            convertView= LayoutInflater.from(context).inflate(R.layout.item_consult_list,null);
            holder=new ConsultViewHolder();
            holder.operateText= (TextView) convertView.findViewById(R.id.tv_operate);
            holder.datetimeText= (TextView) convertView.findViewById(R.id.tv_datetime);
            holder.remarkText= (TextView) convertView.findViewById(R.id.tv_remark);
            holder.topLine=convertView.findViewById(R.id.line_top);
            holder.pointIcon= (ImageView) convertView.findViewById(R.id.img_point);
            holder.bottomLine=convertView.findViewById(R.id.line_bottom);
            convertView.setTag(holder);
        }
        ConsultListBean consult=consults.get(position);
        holder.operateText.setText(consult.getOperateExplain());
        holder.datetimeText.setText(CommonUtils.formatDateTimeSeconds(consult.getOperateTime()));
        holder.remarkText.setText(consult.getRemark());

        // Only the first row gets the filled point and no top line; with a single entry both lines
        // are hidden.
        if (position==0){
            holder.topLine.setVisibility(View.INVISIBLE);
            holder.pointIcon.setImageResource(R.drawable.consult_point_fill);
        }else {
            holder.topLine.setVisibility(View.VISIBLE);
            holder.pointIcon.setImageResource(R.drawable.consult_point_hollow);
        }

        // The last row hides its bottom line, so nothing extends past the final entry.
        if (position==consults.size()-1){
            holder.bottomLine.setVisibility(View.INVISIBLE);
        }else {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ConsultViewHolder{
        TextView operateText;
        TextView datetimeText;
        TextView remarkText;
        View topLine;
        ImageView pointIcon;
        View bottomLine;
    }
}
