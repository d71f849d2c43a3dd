/*
 * Shows shipment tracking as a list: a header row with the product icon, product count, status
 * name, carrier and tracking number, then one timeline row per LogisticInfoItem. setLogisticInfo
 * swaps in the data and refreshes the list. setIconUrl and setProductCount only store values that
 * are read when the header is next bound, so set them before the refresh. Status names come from a
 * string array loaded once in the constructor and indexed by the state code.
 */
package com.dordatra.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.response.LogisticInfoBean;
import com.dordatra.android.model.response.LogisticInfoItem;
import com.dordatra.android.utils.CommonUtils;

import java.util.List;

public class LogisticInfoAdapter extends BaseAdapter {
	private Context context;
	private LogisticInfoBean logisticInfo;
	private List<LogisticInfoItem> itemList;
	private String iconUrl;
	private int productCount;
	/**
	 * Indexed directly by getLogisticsState, so each state code must lie within the array's range.
	 */
	private String[] statusNames;
	
    public LogisticInfoAdapter(Context context) {
        this.context = context;
        this.statusNames = context.getResources().getStringArray(R.array.logistic_status);
    }
    
    public void setLogisticInfo(LogisticInfoBean bean) {
    	this.logisticInfo = bean;
    	// A null bean clears the item list, which leaves only the header row.
    	this.itemList = (bean != null) ? bean.getItemList() : null;
    	this.notifyDataSetChanged();
    }
    
    public void setIconUrl(String url) {
    	// Does not refresh the list by itself. The header picks up the value on its next bind.
    	this.iconUrl = url;
    }
    
    public void setProductCount(int count) {
    	this.productCount = count;
    }
    
	// One header row followed by one row per logistic item
	@Override
	public int getCount() {
		// The header row is counted even before any data arrives.
		if(this.itemList == null) {
			return 1;
		}
		return this.itemList.size() + 1;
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
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		if(position == 0) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(getItemViewType(position) == 0) {
			LogisticHeadHolder holder;
			if (convertView != null) {
				holder = (LogisticHeadHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_logistic_info, null);
				holder = new LogisticHeadHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.img_icon);
				holder.productCount = (TextView) convertView.findViewById(R.id.tv_product_count);
				holder.status = (TextView) convertView.findViewById(R.id.tv_logistic_status);
				holder.company = (TextView) convertView.findViewById(R.id.tv_company);
				holder.logisticNo = (TextView) convertView.findViewById(R.id.tv_logistic_no);
				holder.tel = (TextView) convertView.findViewById(R.id.tv_tel);
				convertView.setTag(holder);
			}
			
			ImageView image = holder.icon;
			ApiClient.loadImage(image.getWidth(), image.getHeight(), image, ScaleType.FIT_XY, iconUrl);
			holder.productCount.setText(String.format(context.getString(R.string.total_commodity), productCount));
			// Until data is set, the header shows only the icon and product count. The text fields
			// keep their layout defaults or recycled values.
			if(logisticInfo !=  null){
				holder.status.setText(statusNames[logisticInfo.getLogisticsState()]);
				holder.company.setText(context.getString(R.string.logistic_original) + logisticInfo.getExpressCompany());
				holder.logisticNo.setText(context.getString(R.string.logistic_no) + logisticInfo.getExpressNumber());
			}
		}else {
			LogisticItemHolder holder;
			if (convertView != null) {
				holder = (LogisticItemHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_logistic_item, null);
				holder = new LogisticItemHolder();
				holder.info = (TextView) convertView.findViewById(R.id.tv_info);
				holder.datetime = (TextView) convertView.findViewById(R.id.tv_datetime);
				holder.lineTop = convertView.findViewById(R.id.line_top);
				holder.pointImage = (ImageView) convertView.findViewById(R.id.img_point);
				holder.lineBottom = convertView.findViewById(R.id.line_bottom);
				convertView.setTag(holder);
			}

			// Position 1 maps to item 0, the first entry of the list.
			LogisticInfoItem item = this.itemList.get(position - 1);
			holder.info.setText(item.getfContext());
			holder.datetime.setText(CommonUtils.formatDateTimeSeconds(item.getfTime()));
			// The first item gets the filled point and no line above it, which starts the
			// timeline. When there is only one item, this branch wins and its bottom line stays
			// visible.
			if(position - 1 == 0) {
				holder.pointImage.setImageResource(R.drawable.consult_point_fill);
				holder.lineTop.setVisibility(View.INVISIBLE);
				holder.lineBottom.setVisibility(View.VISIBLE);
			} else if(position == this.itemList.size()) {
				holder.pointImage.setImageResource(R.drawable.logistic_point_gray);
				holder.lineTop.setVisibility(View.VISIBLE);
				holder.lineBottom.setVisibility(View.INVISIBLE);
			} else {
				holder.pointImage.setImageResource(R.drawable.logistic_point_gray);
				holder.lineTop.setVisibility(View.VISIBLE);
				holder.lineBottom.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}
	
	/**
	 * Caches the header views. The tel view is looked up but never given text in this adapter.
	 */
	class LogisticHeadHolder {
		ImageView icon;
		TextView productCount;
		TextView status;
		TextView company;
		TextView logisticNo;
		TextView tel;
	}
	
	/**
	 * Caches a timeline row's text, point image and the line segments above and below the point.
	 */
	class LogisticItemHolder {
		TextView info;
		TextView datetime;
		View lineTop;
		ImageView pointImage;
		View lineBottom;
	}
}
