/*
 * Binds a list of orders to rows, with one placeholder row when the list is empty. Each order row
 * shows the shop header, a status label, a nested list of the order's items, totals and up to two
 * action buttons whose labels and meaning depend on the order status. Button taps are passed to an
 * OrderActionListener, so setActionListener must be called before any button is tapped. A tap on
 * the shop header opens ShopHomeActivity, and a tap on an item opens OrderInfoActivity. The order
 * list and the Context are shared by the outer adapter and the inner SubOrderAdapter.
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
import android.widget.ListView;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.OrderBean;
import com.dordatra.android.model.entity.OrderItemListBean;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.utils.CommonUtils;
import com.dordatra.android.view.activity.OrderInfoActivity;
import com.dordatra.android.view.activity.ShopHomeActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderListAdapter2 extends BaseAdapter {
	
	private Context context;
	private List<OrderBean> orders;
	private OrderActionListener actionListener;
	private String source;
	/**
	 * Pixel height of one nested item row, converted once from 118dp; the nested list is set to
	 * this height times the item count.
	 */
	private int itemHeight;

	public OrderListAdapter2(Context context, String source) {
		this.context = context;
		this.source = source;
		orders = new ArrayList<OrderBean>();
		itemHeight = CommonUtils.dpToPx(118.0F, context);
	}
	
	/**
	 * Replaces the whole list; a null or empty argument leaves it empty, so the placeholder row
	 * shows after the refresh that always follows.
	 */
	public void setOrders(List<OrderBean> orders) {
		this.orders.clear();
		if (orders != null && orders.size() > 0) {
			this.orders.addAll(orders);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Appends to the current list and refreshes only when there is something to add, so a null or
	 * empty page changes nothing.
	 */
	public void addOrders(List<OrderBean> orders) {
		if (orders != null && orders.size() > 0) {
			this.orders.addAll(orders);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Matching uses OrderBean equality; if no order matches, nothing changes and no refresh is
	 * sent.
	 */
	public void removeOrder(OrderBean order) {
		if (orders.contains(order)) {
			orders.remove(order);
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		// The placeholder takes a slot of its own: 0 orders gives a count of 1, 3 orders give 3.
		return orders.size() == 0 ? 1 : orders.size();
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
		// Type 0 is only the placeholder at position 0 of an empty list. Together with the two
		// types above, this means a recycled convertView always carries the holder kind that the
		// cast in getView expects.
		return (position == 0 && orders.size() == 0) ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == 0) {
			final EmptyViewHolder holder;
			if (convertView != null) {
				holder = (EmptyViewHolder) convertView.getTag();
			} else {
				// Rows are inflated without a parent, and the holder is stored in the view's tag
				// so recycled rows skip the findViewById calls.
				convertView = LayoutInflater.from(context).inflate(R.layout.item_empty_view, null);
				holder = new EmptyViewHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.img_icon);
				holder.tipsText = (TextView) convertView.findViewById(R.id.tv_tips);
				holder.subTipsText = (TextView) convertView.findViewById(R.id.tv_sub_tips);
				convertView.setTag(holder);
			}
			holder.icon.setImageResource(R.drawable.no_order);
			holder.tipsText.setText(R.string.no_order_tips);
			holder.subTipsText.setText(R.string.empty_tips1);
		} else {
			OrderViewHolder holder;
			if (convertView != null) {
				holder = (OrderViewHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_order_list, null);
				holder = new OrderViewHolder();
				holder.shopLayout = (LinearLayout) convertView.findViewById(R.id.layout_shop);
				holder.shopIcon = (ImageView) convertView.findViewById(R.id.img_shop_icon);
				holder.shopName = (TextView) convertView.findViewById(R.id.tv_shop_name);
				holder.statusText = (TextView) convertView.findViewById(R.id.tv_order_status);
				holder.subOrderList = (ListView) convertView.findViewById(R.id.list_view);
				// Each new order row gets its own nested adapter, made once here; later binds of a
				// recycled row fetch it back through getAdapter.
				SubOrderAdapter subAdapter = new SubOrderAdapter();
				holder.subOrderList.setAdapter(subAdapter);
				holder.productCountText = (TextView) convertView.findViewById(R.id.tv_product_count);
				holder.postageText = (TextView) convertView.findViewById(R.id.tv_postage);
				holder.totalPriceText = (TextView) convertView.findViewById(R.id.tv_total_price);
				holder.totalAwardText = (TextView) convertView.findViewById(R.id.tv_total_award);
				holder.buttonLayout = (LinearLayout) convertView.findViewById(R.id.layout_buttons);
				holder.leftButton = (TextView) convertView.findViewById(R.id.tv_left);
				holder.rightButton = (TextView) convertView.findViewById(R.id.tv_right);
				convertView.setTag(holder);
			}
			
			final OrderBean order = orders.get(position);
			// shop logo
			ImageView view = holder.shopIcon;
			ApiClient.loadImage(view.getWidth(), view.getHeight(), view, ImageView.ScaleType.FIT_XY, order.getShopLogo());
			// shop name
			holder.shopName.setText(order.getShopName());
			// order status
			switch (order.getOrderStatus()) {
			case 1:
				holder.statusText.setText(R.string.wait_buyer_payment);
				holder.buttonLayout.setVisibility(View.VISIBLE);
				holder.leftButton.setText(R.string.order_cancel);
				holder.leftButton.setBackgroundResource(R.drawable.frame_round_gray_26);
				holder.leftButton.setVisibility(View.VISIBLE);
				holder.rightButton.setText(R.string.continue_pay);
				holder.rightButton.setBackgroundResource(R.drawable.bg_round_yellow_26);
				holder.rightButton.setTextColor(context.getResources().getColor(R.color.white));
				holder.rightButton.setVisibility(View.VISIBLE);
				holder.totalAwardText.setTextColor(context.getResources().getColor(R.color.color_primary));
				break;
			case 2:
				holder.statusText.setText(R.string.wait_seller_send);
				holder.buttonLayout.setVisibility(View.GONE);
				holder.totalAwardText.setTextColor(context.getResources().getColor(R.color.color_primary));
				break;
			case 3:
				holder.statusText.setText(R.string.seller_send);
				holder.buttonLayout.setVisibility(View.VISIBLE);
				holder.leftButton.setText(R.string.watch_logistics);
				holder.leftButton.setBackgroundResource(R.drawable.frame_round_gray_26);
				holder.leftButton.setVisibility(View.VISIBLE);
				holder.rightButton.setText(R.string.confirmation_receipt);
				holder.rightButton.setBackgroundResource(R.drawable.bg_round_yellow_26);
				holder.rightButton.setVisibility(View.VISIBLE);
				holder.rightButton.setTextColor(context.getResources().getColor(R.color.white));
				holder.totalAwardText.setTextColor(context.getResources().getColor(R.color.color_primary));
				break;
			case 4:
				holder.statusText.setText(R.string.trade_success);
				holder.buttonLayout.setVisibility(View.VISIBLE);
				holder.leftButton.setText(R.string.delete_indent);
				holder.leftButton.setBackgroundResource(R.drawable.frame_round_gray_26);
				holder.leftButton.setVisibility(View.VISIBLE);
				// For status 4 the right button appears only when the order has a logistics
				// number, and then it opens the logistics view.
				if (TextUtils.isEmpty(order.getLogisticsNum())) {
					holder.rightButton.setVisibility(View.GONE);
				} else {
					holder.rightButton.setVisibility(View.VISIBLE);
					holder.rightButton.setText(R.string.watch_logistics);
					holder.rightButton.setBackgroundResource(R.drawable.frame_round_gray_26);
					holder.rightButton.setVisibility(View.VISIBLE);
					holder.rightButton.setTextColor(context.getResources().getColor(R.color.color_text_primary));
				}
				holder.totalAwardText.setTextColor(context.getResources().getColor(R.color.color_primary));
				break;
			case 5:
				holder.statusText.setText(R.string.trade_close);
				holder.buttonLayout.setVisibility(View.VISIBLE);
				// For statuses 5 and 6 only the right button shows, and it deletes the order. The
				// award text is also given the darker colour used for the nested rows.
				holder.leftButton.setVisibility(View.GONE);
				holder.rightButton.setText(R.string.delete_indent);
				holder.rightButton.setBackgroundResource(R.drawable.frame_round_gray_26);
				holder.rightButton.setVisibility(View.VISIBLE);
				holder.rightButton.setTextColor(context.getResources().getColor(R.color.color_text_primary));
				holder.totalAwardText.setTextColor(context.getResources().getColor(R.color.color_text_accent_dark));
				break;
			case 6:
				holder.statusText.setText(R.string.trade_cancle);
				holder.buttonLayout.setVisibility(View.VISIBLE);
				holder.leftButton.setVisibility(View.GONE);
				holder.rightButton.setText(R.string.delete_indent);
				holder.rightButton.setBackgroundResource(R.drawable.frame_round_gray_26);
				holder.rightButton.setVisibility(View.VISIBLE);
				holder.rightButton.setTextColor(context.getResources().getColor(R.color.color_text_primary));
				holder.totalAwardText.setTextColor(context.getResources().getColor(R.color.color_text_accent_dark));
				break;
			default:
				break;
			}
			// The cast assumes the nested list sits directly inside a LinearLayout in
			// item_order_list.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.subOrderList.getLayoutParams();
			// sum counts item lines and total adds their quantities. For example, items with num 2
			// and 3 give sum 2, total 5, and a nested height of 2 * itemHeight.
			int total = 0;
			int sum = 0;
			List<OrderItemListBean> items = order.getItemList();
			if (items != null) {
				sum = items.size();
				for (OrderItemListBean item : items) {
					total += item.getNum();
				}
			}
			params.height = sum * itemHeight;
			holder.subOrderList.setLayoutParams(params);
			SubOrderAdapter adapter = (SubOrderAdapter)holder.subOrderList.getAdapter();
			// The order must be given to the nested adapter as well, because its rows read the
			// order type and status to format prices and colours.
			adapter.setItems(items);
			adapter.setOrder(order);
			// product count
			holder.productCountText.setText(String.format(context.getString(R.string.total_commodity), total));
			// postage
			BigDecimal postage = new BigDecimal(order.getFreightAmount()).setScale(2, BigDecimal.ROUND_HALF_UP);
			holder.postageText.setText(String.format(context.getString(R.string.include_freight), CommonUtils.scalePrice(postage.toPlainString())));
			// order price
			BigDecimal totalPrice = order.getOrderType() == 2 ? new BigDecimal(order.getKbPayAmount()) : new BigDecimal(order.getOrderAmount());
			totalPrice = totalPrice.setScale(2, BigDecimal.ROUND_HALF_UP);
			if (order.getOrderType() == 2) {
				holder.totalPriceText.setText(CommonUtils.scalePrice(totalPrice.toPlainString()) + context.getString(R.string.kb_cn));
				holder.totalAwardText.setText("");
			} else {
				holder.totalPriceText.setText(context.getString(R.string.rmb) + CommonUtils.scalePrice(totalPrice.toPlainString()));
				// order award
				BigDecimal award = new BigDecimal(order.getReturnKbs()).setScale(2, BigDecimal.ROUND_HALF_UP);
				// An award that rounds to zero leaves the text blank instead of showing an earn
				// line for 0.00.
				if (award.doubleValue() == 0) {
					holder.totalAwardText.setText("");
				} else {
					holder.totalAwardText.setText(String.format(context.getString(R.string.earn_bi), CommonUtils.scalePrice(award.toPlainString())));
				}
			}
			
			// Listeners are set again on every bind so that they capture this row's order and not
			// the one the recycled view showed before. The left button acts only for status 1
			// (cancel), 3 (logistics) and 4 (delete).
			holder.leftButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (order.getOrderStatus()) {
					case 1:
						actionListener.onCancelOrder(order);
						break;
					case 3:
						actionListener.onViewLogistics(order);
						break;
					case 4:
						actionListener.onDeleteOrder(order);
						break;
					default:
						break;
					}
				}
			});
			
			// The right button maps status 1 to pay, 3 to confirm receipt, 4 to logistics, and 5
			// or 6 to delete. Its meaning always matches the label set in the status switch above.
			holder.rightButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (order.getOrderStatus()) {
					case 1:
						actionListener.onPayOrder(order);
						break;
					case 3:
						actionListener.onConfirmReceipt(order);
						break;
					case 4:
						actionListener.onViewLogistics(order);
						break;
					case 5:
					case 6:
						actionListener.onDeleteOrder(order);
						break;
					default:
						break;
					}
				}
			});
			
			// The shop id goes in the "id" extra. Context.startActivity is called directly, so the
			// Context passed in must be able to start activities.
			holder.shopLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ShopHomeActivity.class);
					intent.putExtra("id", order.getShopId());
					context.startActivity(intent);
				}
			});
		}
		
		return convertView;
	}
	
	/**
	 * This listener receives every button action. The adapter never changes its own list in
	 * response; the caller decides, for example by calling removeOrder.
	 */
	public void setActionListener(OrderActionListener actionListener) {
		this.actionListener = actionListener;
	}
	
	public interface OrderActionListener {
		void onCancelOrder(OrderBean order);
		void onViewLogistics(OrderBean order);
		void onDeleteOrder(OrderBean order);
		void onPayOrder(OrderBean order);
		void onConfirmReceipt(OrderBean order);
	}
	
	/**
	 * Views of the placeholder row, cached in the row's tag.
	 */
	class EmptyViewHolder {
		ImageView icon;
		TextView tipsText;
		TextView subTipsText;
	}
	
	/**
	 * Views of an order row, cached in the tag. Because buttonLayout and the button visibility are
	 * set on every bind, a reused holder shows the right buttons.
	 */
	class OrderViewHolder {
		LinearLayout shopLayout;
		ImageView shopIcon;
		TextView shopName;
		TextView statusText;
		ListView subOrderList;
		TextView productCountText;
		TextView postageText;
		TextView totalPriceText;
		TextView totalAwardText;
		LinearLayout buttonLayout;
		TextView leftButton;
		TextView rightButton;
	}
	
	/**
	 * Adapter for the items of one order. It is an inner class so it can use the outer adapter's
	 * Context, and its items and order are replaced on each bind of the outer row.
	 */
	class SubOrderAdapter extends BaseAdapter {
		private List<OrderItemListBean> items;
		private OrderBean order;
		
		public void setItems(List<OrderItemListBean> items) {
			this.items = items;
			notifyDataSetChanged();
		}
		
		public void setOrder(OrderBean order) {
			this.order = order;
		}

		@Override
		public int getCount() {
			// A null item list gives an empty nested list, which matches the zero height set by
			// the outer adapter.
			return items == null ? 0 : items.size();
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
			SubOrderViewHolder holder;
			if (convertView != null) {
				holder = (SubOrderViewHolder)convertView.getTag();
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_sub_order_list, null);
				holder = new SubOrderViewHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.img_icon);
				holder.productName = (TextView) convertView.findViewById(R.id.tv_product_name);
				holder.skuInfo = (TextView) convertView.findViewById(R.id.tv_sku_info);
				holder.quantity = (TextView) convertView.findViewById(R.id.tv_num);
				holder.price = (TextView) convertView.findViewById(R.id.tv_price);
				holder.award = (TextView) convertView.findViewById(R.id.tv_award);
				convertView.setTag(holder);
			}
			
			final OrderItemListBean item = items.get(position);
			// product icon
			ApiClient.loadImage(holder.icon.getWidth(), holder.icon.getHeight(), holder.icon, ImageView.ScaleType.FIT_XY, item.getProductIcon());
			// product name
			holder.productName.setText(item.getProductName());
			// product quantity
			holder.quantity.setText("x" + item.getNum());
			// product price
			BigDecimal basePrice = order.getOrderType() == 2 ? new BigDecimal(item.getKbPrice()) : new BigDecimal(item.getSellPrice());
			basePrice = basePrice.setScale(2, BigDecimal.ROUND_HALF_UP);
			if (order.getOrderType() == 2) {
				holder.price.setText(CommonUtils.scalePrice(basePrice.toPlainString()) + context.getString(R.string.kb_cn));
				holder.award.setText("");
			} else {
				holder.price.setText(context.getString(R.string.rmb) + CommonUtils.scalePrice(basePrice.toPlainString()));
				BigDecimal returnPrice = new BigDecimal(item.getReturnKb()).setScale(2, BigDecimal.ROUND_HALF_UP);
				// Same rule as the order total: a return that rounds to 0.00 is left blank.
				if (returnPrice.doubleValue() == 0) {
					holder.award.setText("");
				} else {
					holder.award.setText(String.format(context.getString(R.string.earn_bi), CommonUtils.scalePrice(returnPrice.toPlainString())));
				}
			}
			
			// product spec
			Map<String, String> skuMap = item.getSpecMap();
			// Spec entries are joined as key:value with ";" between them, in the map's iteration
			// order. For example, color=red and size=L give "color:red;size:L", and a null map
			// gives an empty line.
			StringBuilder sb = new StringBuilder();
			if (skuMap != null) {
				for (Map.Entry<String, String> entry : skuMap.entrySet()) {
					// The separator is added only once the builder already holds text, so the
					// first entry gets no leading ";".
					if (!TextUtils.isEmpty(sb.toString())) {
						sb.append(";");
					}
					sb.append(entry.getKey() + ":" + entry.getValue());
				}
			}
			holder.skuInfo.setText(sb.toString());
			// A tap on any item row opens the details of the whole order, passing the order id as
			// a string in the "orderId" extra.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, OrderInfoActivity.class);
					intent.putExtra("orderId", "" + order.getOrderId());
					context.startActivity(intent);
				}
			});
			
			// The colour is set in both branches so a recycled row never keeps the colour of an
			// earlier order. Statuses 5 and 6 use the same darker colour as the order-level award.
			if(order.getOrderStatus() == 5 || order.getOrderStatus() == 6) {
				holder.award.setTextColor(context.getResources().getColor(R.color.color_text_accent_dark));
			} else {
				holder.award.setTextColor(context.getResources().getColor(R.color.color_primary));
			}
			return convertView;
		}
	}
	
	/**
	 * Views of one nested item row, cached in its tag.
	 */
	class SubOrderViewHolder {
		ImageView icon;
		TextView productName;
		TextView skuInfo;
		TextView quantity;
		TextView price;
		TextView award;
	}
}
