/*
 * Shows search results followed by recommended items in one list, with an optional empty-results
 * header row at the top. Positions run in this order: the header if showEmptyHeader is true, then
 * items, then recommendItems. The set methods replace a list's contents and the append methods add
 * to it, and every one of them stores the given sourceType. Tapping a data row opens the detail
 * screen with type "2" and the product id.
 */
package com.dordatra.android.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.SolrCommodity;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.utils.CommonUtils;
import com.dordatra.android.utils.TextStyler;
import com.dordatra.android.view.activity.GoodsInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends BaseAdapter {

	private List<SolrCommodity>	items;
	private List<SolrCommodity> recommendItems;
	/**
	 * When this is true, every data position shifts down by one to make room for the header row.
	 */
	private boolean				showEmptyHeader	= false;
	private int					sourceType;
	private Context				context;

	public SearchResultAdapter(Context context) {
		this.context = context;
		items = new ArrayList<SolrCommodity>();
		recommendItems = new ArrayList<SolrCommodity>();
	}

	public void setShowEmptyHeader(boolean showEmptyHeader) {
		this.showEmptyHeader = showEmptyHeader;
		notifyDataSetChanged();
	}

	public void appendItems(List<SolrCommodity> itemList, int sourceType) {
		this.sourceType = sourceType;
		// A null or empty list leaves items unchanged and triggers no redraw.
		if (itemList != null && itemList.size() > 0) {
			items.addAll(itemList);
			notifyDataSetChanged();
		}
	}

	public int getRecommendCount() {
		return recommendItems.size();
	}

	public void setItems(List<SolrCommodity> itemList, int sourceType) {
		this.sourceType = sourceType;
		// Nothing happens only when both the current items and the new list are empty, which
		// avoids a pointless redraw. In every other case the recommendations are cleared together
		// with the items.
		if (!(items.size() == 0 && (itemList == null || itemList.size() == 0))) {
			items.clear();
			recommendItems.clear();
			if (itemList != null && itemList.size() > 0) {
				items.addAll(itemList);
			}
			notifyDataSetChanged();
		}
	}

	public void setRecommendItems(List<SolrCommodity> recommendItems, int sourceType) {
		this.sourceType = sourceType;
		// The recommendations are cleared even when the new list is null, and the list is always
		// redrawn.
		this.recommendItems.clear();
		if (recommendItems != null && recommendItems.size() > 0) {
			this.recommendItems.addAll(recommendItems);
		}
		notifyDataSetChanged();
	}

	public void appendRecommendItems(List<SolrCommodity> recommendItems, int sourceType) {
		this.sourceType = sourceType;
		if (recommendItems != null && recommendItems.size() > 0) {
			this.recommendItems.addAll(recommendItems);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// For example, with the header shown, 3 items and 2 recommendations, the count is 3 + 1 +
		// 2 = 6.
		int itemCount = showEmptyHeader ? items.size() + 1 : items.size();
		return itemCount + recommendItems.size();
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
	public int getItemViewType(int position) {
		// Only position 0 with the header enabled uses the empty-header layout; every other
		// position is a product row.
		return showEmptyHeader && position == 0 ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (getItemViewType(position) == 0) {
			// The header row is a static layout that is never bound to data.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_search_goods_empty, null);
			}
			return convertView;
		}

		SearchItemHolder holder = null;
		if (convertView != null) {
			holder = (SearchItemHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_goods_search_result, null);
			holder = new SearchItemHolder();
			holder.imgLogo = (ImageView) convertView.findViewById(R.id.img_logo);
			holder.productName = (TextView) convertView.findViewById(R.id.product_name);
			holder.sell = (TextView) convertView.findViewById(R.id.sell);
			holder.proPrice = (TextView) convertView.findViewById(R.id.pro_price);
			holder.button = (Button) convertView.findViewById(R.id.tv_btn);
			holder.sell = (TextView) convertView.findViewById(R.id.sell);
			holder.sellOutImage = (ImageView) convertView.findViewById(R.id.sellout);
			holder.sellPoint = (TextView) convertView.findViewById(R.id.tv_sell_point);
			holder.award = (TextView) convertView.findViewById(R.id.tv_award);
			holder.coin = (TextView) convertView.findViewById(R.id.tv_coin);
			convertView.setTag(holder);
		}

		// Removes the header offset so the position indexes the data. For example, with the header
		// on and 3 items, position 4 becomes 3, which maps to recommendItems[0].
		if (showEmptyHeader) {
			position--;
		}
		final SolrCommodity clickedCommodity;
		if (position < items.size()) {
			clickedCommodity = items.get(position);
		} else {
			clickedCommodity = recommendItems.get(position - items.size());
		}
		// The first detail picture is loaded with a corner radius of 5; getDetailPics must return
		// at least one entry.
		ApiClient.loadImageWithRadius(holder.imgLogo.getWidth(), holder.imgLogo.getHeight(), 5, holder.imgLogo, ScaleType.FIT_XY, clickedCommodity.getDetailPics()[0], R.drawable.placeholder_goods_icon, R.drawable.placeholder_goods_icon);
		String sellPrice = CommonUtils.scalePrice(clickedCommodity.getSellPrice() + "");
		holder.proPrice.setText(sellPrice);
		holder.sellPoint.setText(clickedCommodity.getProductDescribe());
		String productName = clickedCommodity.getProductName();
		holder.productName.setText(productName);
		// The coin label's drawables are cleared and its text and color are re-set on every bind,
		// so a recycled row does not keep earlier styling.
		holder.coin.setCompoundDrawables(null, null, null, null);
		holder.coin.setText(R.string.rmb);
		holder.proPrice.setTextColor(context.getResources().getColor(R.color.color_price));
		holder.award.setTextSize(10f);
		String award = CommonUtils.scalePrice(clickedCommodity.getReturnKb() + "") + context.getString(R.string.k_coin);
		holder.award.setText(award);
		holder.award.setVisibility(View.VISIBLE);
		// The reward text is shown and the action button is hidden on every row.
		holder.button.setVisibility(View.GONE);


		new TextStyler(context).autoFitText(holder.award, CommonUtils.dpToPx(56.0F, context));

		// The listener captures this row's final commodity and is replaced on each bind, so a
		// recycled row opens its current product.
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, GoodsInfoActivity.class);
				i.putExtra("type", "2");
				i.putExtra("id", clickedCommodity.getProductId() + "");
				context.startActivity(i);
			}
		});
		return convertView;
	}

	class SearchItemHolder {
		ImageView	imgLogo;
		TextView	productName;
		TextView	sell;
		TextView	proPrice;
		Button		button;
		ImageView	sellOutImage;
		TextView	sellPoint;
		TextView	coin;
		TextView	award;
	}
}
