/*
 * Builds a list with a summary row at position 0, a fixed title row at position 1, and then rows
 * that each show two products. setProducts keeps at most the first four products, and getCount
 * turns that number into rows. getView chooses a layout through getItemViewType. bindProductRow
 * maps each product row to a pair of product indices. Tapping the summary row's info view opens
 * the order screen and finishes the host activity. Tapping a product cell opens its detail screen,
 * passing the product id.
 */
package com.dordatra.android.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.ProductBean;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.utils.CommonUtils;
import com.dordatra.android.utils.TextStyler;
import com.dordatra.android.view.activity.GoodsInfoActivity;
import com.dordatra.android.view.activity.MyOrderActivity;

import java.util.ArrayList;
import java.util.List;

public class ProductGridAdapter2 extends BaseAdapter {

	private Context context;
	/**
	 * This is the side length in pixels of each square product image box. It is the screen width
	 * minus three 8dp gaps (left, middle and right), divided by two. For example, with a width of
	 * 1080px and 8dp equal to 24px, the result is (1080 - 72) / 2 = 504.
	 */
	private int itemSize;
	private List<ProductBean> products;
	private String keyword;
	private TextStyler textHelper;

	public ProductGridAdapter2(Context context) {
		this.context = context;
		this.textHelper = new TextStyler(context);
		this.products = new ArrayList<ProductBean>();
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		itemSize = (metrics.widthPixels - (CommonUtils.dpToPx(8.0F, context) * 3)) / 2;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
		notifyDataSetChanged();
	}

	public void setProducts(List<ProductBean> list) {
		products.clear();
		if (list != null && list.size() > 0) {
			// Only the first four products are kept; a shorter list is copied whole.
			int maxCount = 4;
			for (int i = 0; i < maxCount; i++) {
				if (i < list.size()) {
					products.add(list.get(i));
				}
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// With no products only the summary row is shown, and the title row is dropped. Otherwise
		// there are two header rows plus one row per pair of products, with one more row for an
		// odd leftover. For example, 3 products give 3/2 + 2 + 1 = 4 rows.
		int headerCount = products.size() > 0 ? 2 : 1;
		int count = products.size() / 2 + headerCount;
		if (products.size() % 2 > 0) {
			count++;
		}
		return count;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// Because there are three view types, the list only hands back a convertView of the same
		// type, so each branch of getView can safely cast the tag it finds.
		if (position == 0) {
			return 0;
		} else if (position == 1) {
			return 1;
		}
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		if (type == 0) {
			TextView tvKbAmount;
			if (convertView != null) {
				// For the summary row, the tag holds the amount TextView itself rather than a
				// holder object.
				tvKbAmount = (TextView) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_exchange_result, null);
				tvKbAmount = (TextView) convertView.findViewById(R.id.tv_kb_amount);
				convertView.findViewById(R.id.tv_info).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i = new Intent(context, MyOrderActivity.class);
						context.startActivity(i);
						((Activity)context).finish();
					}
				});
				convertView.setTag(tvKbAmount);
			}
			// The keyword is formatted by scalePrice and shown with a suffix; it is re-set on
			// every bind, so setKeyword takes effect on the next redraw.
			tvKbAmount.setText(CommonUtils.scalePrice(keyword) + context.getString(R.string.kb_cn));
		} else if (type == 1) {
			// The title row is a static layout with no data to bind.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_car_subject_title, null);
			}
		} else if (type == 2) {
			ProductRowHolder holder;
			if (convertView != null) {
				holder = (ProductRowHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_product_all_buy, null);
				holder = new ProductRowHolder();
				holder.layoutTab1 = (LinearLayout) convertView.findViewById(R.id.layout_tab1);
				holder.layoutTab2 = (LinearLayout) convertView.findViewById(R.id.layout_tab2);
				holder.imgLogo1 = (ImageView) convertView.findViewById(R.id.img_logo1);
				holder.imgLogo2 = (ImageView) convertView.findViewById(R.id.img_logo2);
				holder.productName1 = (TextView) convertView.findViewById(R.id.product_name1);
				holder.productName2 = (TextView) convertView.findViewById(R.id.product_name2);
				holder.soldCount1 = (TextView) convertView.findViewById(R.id.tv_sold_count1);
				holder.soldCount2 = (TextView) convertView.findViewById(R.id.tv_sold_count2);
				holder.price1 = (TextView) convertView.findViewById(R.id.pro_price1);
				holder.price2 = (TextView) convertView.findViewById(R.id.pro_price2);
				holder.btn1 = (TextView) convertView.findViewById(R.id.tv_btn1);
				holder.btn2 = (TextView) convertView.findViewById(R.id.tv_btn2);
				holder.logoLayout1 = (RelativeLayout) convertView.findViewById(R.id.layout_logo1);
				holder.logoLayout2 = (RelativeLayout) convertView.findViewById(R.id.layout_logo2);
				// The logo boxes are made square at itemSize; the cast assumes their parent is a
				// LinearLayout.
				LayoutParams params1 = (LayoutParams) holder.logoLayout1.getLayoutParams();
				params1.width = itemSize;
				params1.height = itemSize;
				holder.logoLayout1.setLayoutParams(params1);
				LayoutParams params2 = (LayoutParams) holder.logoLayout2.getLayoutParams();
				params2.width = itemSize;
				params2.height = itemSize;
				holder.logoLayout2.setLayoutParams(params2);
				convertView.setTag(holder);
			}
			bindProductRow(holder, position);
		}
		return convertView;
	}

	class ProductRowHolder {
		private LinearLayout layoutTab1;
		private LinearLayout layoutTab2;
		private ImageView imgLogo1;
		private ImageView imgLogo2;
		private TextView productName1;
		private TextView productName2;
		private TextView soldCount1;
		private TextView soldCount2;
		private TextView price1;
		private TextView price2;
		private TextView btn1;
		private TextView btn2;
		private RelativeLayout logoLayout1;
		private RelativeLayout logoLayout2;
	}

	private void bindProductRow(ProductRowHolder holder, int position) {
		// Product rows start at position 2. Row position p covers products 2(p-2) and 2(p-2)+1, so
		// position 2 shows products 0 and 1, and position 3 shows products 2 and 3.
		int dataPos = position - 2;

		int index = dataPos * 2;
		if (index < products.size()) {
			// Visibility is reset to visible here because a recycled row may have had this cell
			// hidden.
			holder.layoutTab1.setVisibility(View.VISIBLE);
			final ProductBean product = products.get(index);
			ImageView img = holder.imgLogo1;
			// The image view's current width and height are passed to the loader; these are zero
			// until the view has been laid out.
			ApiClient.loadImage(img.getWidth(), img.getHeight(), img,
					ScaleType.FIT_XY, product.getProductIcon());
			if (product.getSelfSupport() == 2) { //自营
				// The two leading spaces make room for the badge. The ImageSpan covers only the
				// first character, replacing it with the drawable, and the second space separates
				// the badge from the name.
				SpannableString spannableString = new SpannableString("  " + product.getProductName());
				ImageSpan imageSpan = new ImageSpan(context, R.drawable.ziying, ImageSpan.ALIGN_BOTTOM);
				spannableString.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.productName1.setText(spannableString);
			} else {
				holder.productName1.setText(product.getProductName());
			}
			holder.soldCount1.setText(product.getSellPoint());
			String sellPrice = CommonUtils.scalePrice(product.getSellPrice() + "");
			holder.price1.setText(context.getString(R.string.rmb)+sellPrice);
			holder.btn1.setText(CommonUtils.scalePrice(product.getReturnKb() + "") + context.getString(R.string.k_coin));
			// Fits the reward text into a 56dp width.
			textHelper.autoFitText(holder.btn1, CommonUtils.dpToPx(56.0F, context));
			// The click listener is set again on every bind, so a recycled cell opens the product
			// it currently shows.
			holder.layoutTab1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(context, GoodsInfoActivity.class);
					i.putExtra("id", product.getProductId() + "");
					context.startActivity(i);
				}
			});
		} else {
			// INVISIBLE rather than GONE keeps the cell's space, so when there is an odd product
			// it stays in the left half of its row.
			holder.layoutTab1.setVisibility(View.INVISIBLE);
		}

		// The second column uses the next index; the steps below mirror the first column using the
		// column-2 views.
		index = dataPos * 2 + 1;
		if (index < products.size()) {
			holder.layoutTab2.setVisibility(View.VISIBLE);
			final ProductBean product = products.get(index);
			ImageView img = holder.imgLogo2;
			ApiClient.loadImage(img.getWidth(), img.getHeight(), img,
					ScaleType.FIT_XY, product.getProductIcon());
			if (product.getSelfSupport() == 2) { //自营
				SpannableString spannableString = new SpannableString("  " + product.getProductName());
				ImageSpan imageSpan = new ImageSpan(context, R.drawable.ziying, ImageSpan.ALIGN_BOTTOM);
				spannableString.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.productName2.setText(spannableString);
			} else {
				holder.productName2.setText(product.getProductName());
			}
			holder.soldCount2.setText(product.getSellPoint());
			String sellPrice = CommonUtils.scalePrice(product.getSellPrice() + "");
			holder.price2.setText(context.getString(R.string.rmb)+sellPrice);
			holder.btn2.setText(CommonUtils.scalePrice(product.getReturnKb() + "") + context.getString(R.string.k_coin));
			textHelper.autoFitText(holder.btn2, CommonUtils.dpToPx(56.0F, context));
			holder.layoutTab2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(context, GoodsInfoActivity.class);
					i.putExtra("id", product.getProductId() + "");
					context.startActivity(i);
				}
			});
		} else {
			holder.layoutTab2.setVisibility(View.INVISIBLE);
		}
	}

}
