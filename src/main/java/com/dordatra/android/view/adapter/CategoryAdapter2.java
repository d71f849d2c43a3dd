/*
 * Shows category names as a vertical list of plain text rows and highlights the row at
 * selectedPosition. Data comes in through setCategories. The highlight can be moved either by
 * setSelectedPosition or by tapping a row. A tap first reports the position to the registered
 * OnCategoryClickListener, then moves the highlight and redraws the list.
 */
package com.dordatra.android.view.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.FirstCategoryBean;
import com.dordatra.android.utils.CommonUtils;

import java.util.List;

public class CategoryAdapter2 extends BaseAdapter {

	private List<FirstCategoryBean> categories;
	private Context	context;
	/**
	 * Starts at 0, so the first row is highlighted before any selection is made.
	 */
	private int selectedPosition = 0;

	public CategoryAdapter2(Context context) {
		this.context = context;
	}

	public void setCategories(List<FirstCategoryBean> categories) {
		this.categories = categories;
		notifyDataSetChanged();
	}

	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// With no list set yet the adapter reports zero rows, so getView never reads the null
		// list.
		return categories == null ? 0 : categories.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TextView textView;
		// Recycled rows are always the TextViews built below, so this cast holds.
		if (convertView != null) {
			textView = (TextView) convertView;
		} else {
			textView = new TextView(context);
			// The row is a direct child of a list, so it needs AbsListView layout params; the 50dp
			// height is converted to pixels for the current screen.
			textView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(50.0F, context)));
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(13);
		}
		// Both the text color and the background are set on every bind, because a recycled row may
		// still carry the other state.
		if (position == selectedPosition) {
			textView.setTextColor(context.getResources().getColor(R.color.color_primary));
			textView.setBackgroundResource(R.drawable.bg_first_category_selected);
		} else {
			textView.setTextColor(context.getResources().getColor(R.color.color_text_primary));
			textView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
		}
		textView.setText(categories.get(position).getCategoryName());
		textView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener runs before selectedPosition changes, so the adapter's own field
				// still holds the old selection while the callback runs.
				if (listener != null) {
					listener.onCategoryClick(position);
				}
				selectedPosition = position;
				notifyDataSetChanged();
			}
		});
		return textView;
	}

	private OnCategoryClickListener listener;

	public void setOnCategoryClickListener(OnCategoryClickListener mListener) {
		this.listener = mListener;
	}

	public interface OnCategoryClickListener {
		void onCategoryClick(int position);
	}

}
