/*
 * Builds an order-detail screen as one ListView: a header row with status, receiver and shop, one
 * row per order item, a price-and-timeline row, then a title row and a two-column grid of up to
 * four recommended products. setOrder and setProducts refill the shared lists and call
 * notifyDataSetChanged. getCount and getItemViewType work out each row's kind from its position
 * and the size of orderItems, so any change to the row order must be made in getView and
 * bindProductGrid as well. Each row kind caches its views in a holder stored as the convertView's
 * tag. Taps open the shop, a product, the refund flow or a call to the seller.
 */
package com.dordatra.android.view.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.controller.custom.IosStyleDialog;
import com.dordatra.android.model.entity.OrderBean;
import com.dordatra.android.model.entity.OrderItemListBean;
import com.dordatra.android.model.entity.ProductBean;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.utils.CommonUtils;
import com.dordatra.android.utils.EventTracker;
import com.dordatra.android.utils.TextStyler;
import com.dordatra.android.view.activity.GoodsInfoActivity;
import com.dordatra.android.view.activity.ShopHomeActivity;
import com.dordatra.android.view.activity.refund.SSTypeActivity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderListAdapter extends BaseAdapter {
	/**
	 * Row kinds returned by getItemViewType. The five values match getViewTypeCount, which
	 * ListView uses to hand a recycled convertView only to a row of the same kind.
	 */
	private final static int TYPE_TOP = 0;
	private final static int TYPE_ORDER_ITEM = 1;
	private final static int TYPE_ORDER_PRICE = 2;
	private final static int TYPE_THEME_TITLE = 3;
	private final static int TYPE_PRODUCT_GRID = 4;

	private Context context;
	private TextStyler styler;
	/**
	 * Copy of the order's item list. It stays non-null, so size() can be used even when the order
	 * or its list is null.
	 */
	private List<OrderItemListBean> orderItems = new ArrayList<>();
	/**
	 * Null until setOrder gets an order. While it is null, getCount returns 0, so getView never
	 * reads it.
	 */
	private OrderBean order;

	/**
	 * Holds at most the first four products that setProducts received.
	 */
	private List<ProductBean> products = new ArrayList<>();
	/**
	 * Side length of each grid image: the screen width minus three 8 dp gaps, split over two
	 * columns and computed once in the constructor. For example, if dpToPx(8) returns 24 on a
	 * 1080-pixel-wide screen, the result is (1080 - 72) / 2 = 504.
	 */
	private int itemWidth;

	public OrderListAdapter(Context context) {
		this.context = context;
		this.styler = new TextStyler(context);
		itemWidth = (context.getResources().getDisplayMetrics().widthPixels -
				CommonUtils.dpToPx(8, context) * 3) / 2;
	}

	/**
	 * Replaces the order and copies its items. A null order or a null item list leaves orderItems
	 * empty rather than null.
	 */
	public void setOrder(OrderBean order) {
		this.order = order;
		orderItems.clear();
		if (null != order && null != order.getItemList()) {
			orderItems.addAll(order.getItemList());
		}
		notifyDataSetChanged();
	}

	/**
	 * Keeps only source indices 0 to 3, so the grid has at most two rows. A source of 7 keeps four
	 * products; a source of 3 keeps all three, and the second row shows only its left cell.
	 */
	public void setProducts(List<ProductBean> source) {
		products.clear();
		if (null != source) {
			for (int i = 0; i < 4; ++i) {
				if (i < source.size()) {
					products.add(source.get(i));
				}
			}

		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int count = 0;
		if (order == null) {
			count = 0;
		} else {
			// One header row, one row per item and one price row. For example, 2 items give 4 rows
			// before any products are counted.
			count = 1 + (orderItems == null ? 0 : orderItems.size()) + 1;
			// With products, this adds one title row plus one grid row per pair, rounded up. For
			// example, 2 items and 3 products give 4 + 1 + 2 = 7 rows. Without products, the title
			// row is not counted, so it never appears.
			if (products != null && products.size() > 0) {
				count++;
				count += products.size() / 2;
				if (products.size() % 2 > 0) {
					count++;
				}
			}
		}
		return count;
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
		return 5;
	}

	@Override
	public int getItemViewType(int position) {
		// With n = orderItems.size(), positions map to the header at 0, items at 1..n, price at
		// n+1, title at n+2 and grid rows from n+3. For example, with n = 2: header 0, items 1–2,
		// price 3, title 4, grid 5 and 6.
		return position == 0 ? TYPE_TOP : position < orderItems.size() + 1 ? TYPE_ORDER_ITEM :
				position == orderItems.size() + 1 ? TYPE_ORDER_PRICE : position == orderItems.size() + 2 ? TYPE_THEME_TITLE : TYPE_PRODUCT_GRID;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each branch reuses the holder in convertView's tag when present, or else inflates the
		// layout and caches a new holder. The getTag cast matches because ListView returns only
		// views of the same type.
		if (getItemViewType(position) == TYPE_TOP) {
			OrderTopHolder holder;
			if (convertView != null) {
				holder = (OrderTopHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_order_info_top, null);
				holder = new OrderTopHolder();
				holder.layoutShop = (LinearLayout) convertView.findViewById(R.id.layout_shop);
				holder.layoutOrderStatus = (LinearLayout) convertView.findViewById(R.id.layout_order_status);
				holder.tvOrderStatus = (TextView) convertView.findViewById(R.id.tv_order_status);
				holder.tvOrderStatusTips = (TextView) convertView.findViewById(R.id.tv_order_status_tips);
				holder.tvReceiverInfo = (TextView) convertView.findViewById(R.id.tv_receiver_info);
				holder.tvReceiverAddress = (TextView) convertView.findViewById(R.id.tv_receiver_address);

				holder.imgShopIcon = (ImageView) convertView.findViewById(R.id.img_shop_icon);
				holder.tvShopName = (TextView) convertView.findViewById(R.id.tv_shop_name);
				convertView.setTag(holder);
			}
			// Statuses 1 to 6 each set the banner background, title and tip. Any other value
			// leaves these three views unchanged.
			switch (order.getOrderStatus()) {
				case 1: // 待付款
					holder.layoutOrderStatus.setBackgroundResource(R.drawable.daifukuan_rectangle);
					holder.tvOrderStatus.setText(R.string.wait_buyer_payment);
					// For unpaid orders the tip shows the remaining time through
					// CommonUtils.formatDuration. An empty value clears the tip so a recycled
					// header does not show an earlier countdown.
					String seconds = order.getRemainingSeconds();
					if (!TextUtils.isEmpty(seconds))
						holder.tvOrderStatusTips.setText(CommonUtils.formatDuration(seconds, context));
					else
						holder.tvOrderStatusTips.setText("");
					break;
				case 2: // 待发货
					holder.layoutOrderStatus.setBackgroundResource(R.drawable.daifahuo_rectangle);
					holder.tvOrderStatus.setText(R.string.wait_seller_send);
					holder.tvOrderStatusTips.setText(R.string.order_wait_tips);
					break;
				case 3: // 待收货
					holder.layoutOrderStatus.setBackgroundResource(R.drawable.daishouhuo_rectangle);
					holder.tvOrderStatus.setText(R.string.seller_has_send);
					holder.tvOrderStatusTips.setText(R.string.logistic_send_tips);
					break;
				case 4: // 已完成
					holder.layoutOrderStatus.setBackgroundResource(R.drawable.yiwancheng_rectangle);
					holder.tvOrderStatus.setText(R.string.order_is_finish);
					holder.tvOrderStatusTips.setText(R.string.order_finish_tips);
					break;
				case 5: // 已关闭
					holder.layoutOrderStatus.setBackgroundResource(R.drawable.yiguanbi_rectangle);
					holder.tvOrderStatus.setText(R.string.order_is_closed);
					holder.tvOrderStatusTips.setText(R.string.order_close_tips);
					break;
				case 6: // 已取消
					holder.layoutOrderStatus.setBackgroundResource(R.drawable.yiquxiao_rectangle);
					holder.tvOrderStatus.setText(R.string.order_has_cancel);
					holder.tvOrderStatusTips.setText(R.string.order_cancel_tips);
					break;
			}
			// The label is followed by the receiver's name, three spaces and the phone number.
			holder.tvReceiverInfo.setText(context.getString(R.string.receiver_info) + order.getReceiverName() +
					"   " + order.getReceiverPhone());
			holder.tvReceiverAddress.setText(context.getString(R.string.receiver_address_width_colon) + order.getReceiverAddress());

			ImageView imageView = holder.imgShopIcon;
			ApiClient.loadImage(imageView.getWidth(), imageView.getHeight(), imageView,
					ImageView.ScaleType.FIT_XY, order.getShopLogo());
			holder.tvShopName.setText(order.getShopName());
			// The listener reads order when tapped, so it opens the shop of whatever order is
			// current, passing its shop id as the "id" extra.
			holder.layoutShop.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(context, ShopHomeActivity.class);
					intent.putExtra("id", order.getShopId());
					context.startActivity(intent);
				}
			});

		} else if (getItemViewType(position) == TYPE_ORDER_ITEM) {
			OrderItemHolder holder;
			if (convertView != null) {
				holder = (OrderItemHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_sub_order_list, null);
				holder = new OrderItemHolder();
				holder.layoutProduct = (LinearLayout) convertView.findViewById(R.id.layout_product);
				holder.imgIcon = (ImageView) convertView.findViewById(R.id.img_icon);
				holder.tvProductName = (TextView) convertView.findViewById(R.id.tv_product_name);
				holder.tvSkuInfo = (TextView) convertView.findViewById(R.id.tv_sku_info);
				holder.tvNum = (TextView) convertView.findViewById(R.id.tv_num);
				holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
				holder.tvAward = (TextView) convertView.findViewById(R.id.tv_award);
				holder.tvRefund = (TextView) convertView.findViewById(R.id.tv_refund);
				convertView.setTag(holder);
			}
			// Item rows start at position 1, so position - 1 indexes orderItems.
			final OrderItemListBean orderItem = orderItems.get(position - 1);
			ImageView imageView = holder.imgIcon;
			ApiClient.loadImage(imageView.getWidth(), imageView.getHeight(), imageView, ImageView.ScaleType.FIT_XY,
					orderItem.getProductIcon());
			holder.tvProductName.setText(orderItem.getProductName());
			Map<String, String> skuMap = orderItem.getSpecMap();
			// Spec entries are joined as key:value with ';' between them in the map's iteration
			// order. For example, color=red and size=L become color:red;size:L. A null map leaves
			// the line empty.
			StringBuilder skuSb = new StringBuilder();
			if (null != skuMap) {
				for (Map.Entry entry : skuMap.entrySet()) {
					// The separator goes before every entry except the first, which is detected by
					// the builder still being empty.
					if (!TextUtils.isEmpty(skuSb.toString())) {
						skuSb.append(";");
					}
					skuSb.append(entry.getKey() + ":" + entry.getValue());
				}
			}
			holder.tvSkuInfo.setText(skuSb.toString());
			int num = orderItem.getNum();
			holder.tvNum.setText("x" + num);
			// Order type 2 prices items from kbPrice with the unit after the number. Other types
			// use sellPrice with the currency sign in front. Both are rounded half up to two
			// places before scalePrice formats them, so 1.125 becomes 1.13 and 3 becomes 3.00.
			BigDecimal kbPrice = order.getOrderType() == 2 ? new BigDecimal(orderItem.getKbPrice()).setScale(2, RoundingMode.HALF_UP) :
					new BigDecimal(orderItem.getSellPrice()).setScale(2, RoundingMode.HALF_UP);
			if (order.getOrderType() == 2) {
				holder.tvPrice.setText(CommonUtils.scalePrice(kbPrice.toPlainString()) + context.getString(R.string.kb_cn));
			} else {
				holder.tvPrice.setText(context.getString(R.string.rmb) + CommonUtils.scalePrice(kbPrice.toPlainString()));
			}
			// refund status 1 or 5: show the award; otherwise show the refund state
			if (orderItem.getRefundStatus() == 1 || orderItem.getRefundStatus() == 5) {
				if (order.getOrderType() == 2) {
					holder.tvAward.setText("");
				} else {
					// The award is returnKb rounded the same way. A value that rounds to zero,
					// such as 0.004 becoming 0.00, blanks the label instead of showing a zero
					// award.
					BigDecimal bi = new BigDecimal(orderItem.getReturnKb()).setScale(2, RoundingMode.HALF_UP);
					holder.tvAward.setTextColor(context.getResources().getColor(R.color.color_accent_green));
					if (bi.doubleValue() == 0) {
						holder.tvAward.setText("");
					} else {
						holder.tvAward.setText(String.format(context.getString(R.string.award_kb), CommonUtils.scalePrice(bi.toPlainString())));
					}
				}
			} else {
				// Refund states use a different text color. Status values other than 2, 3 and 4
				// set only the color and leave the existing text.
				holder.tvAward.setTextColor(context.getResources().getColor(R.color.color_goods_add_cart));
				if (orderItem.getRefundStatus() == 2) {
					holder.tvAward.setText(R.string.refund_success);
				} else if (orderItem.getRefundStatus() == 3) {
					holder.tvAward.setText(R.string.refund_failed);
				} else if (orderItem.getRefundStatus() == 4) {
					holder.tvAward.setText(R.string.refund_now);
				}
			}

			// The refund button appears only for items in refund status 1 on orders in status 2 or
			// 3. The listener is attached in every case, but a GONE view gets no taps.
			if ((order.getOrderStatus() == 2 || order.getOrderStatus() == 3) &&
					orderItem.getRefundStatus() == 1) {
				holder.tvRefund.setVisibility(View.VISIBLE);
			} else {
				holder.tvRefund.setVisibility(View.GONE);
			}

			holder.tvRefund.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The request is started through a cast of context, so the adapter must be
					// built with an Activity. Request code 985 is what that Activity receives back
					// in onActivityResult. Both beans are passed as extras, which requires them to
					// be Serializable or Parcelable.
					Intent intent = new Intent(context, SSTypeActivity.class);
					intent.putExtra("orderBean", order);
					intent.putExtra("orderItemListBean", orderItem);
					((Activity) context).startActivityForResult(intent, 985);
					EventTracker.trackEvent(context, "refundID", null);
				}
			});

			holder.layoutProduct.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, GoodsInfoActivity.class);
					// The product id is sent as a String by concatenating it with an empty string.
					intent.putExtra("id", "" + orderItem.getProductId());
					context.startActivity(intent);
				}
			});

		} else if (getItemViewType(position) == TYPE_ORDER_PRICE) {
			OrderPriceHolder holder;
			if (convertView != null) {
				holder = (OrderPriceHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_order_price_time, null);
				holder = new OrderPriceHolder();
				holder.layoutPostFee = (LinearLayout) convertView.findViewById(R.id.layout_post_fee);
				holder.tvLogistic = (TextView) convertView.findViewById(R.id.tv_logistic);
				holder.layoutExpireTime = (LinearLayout) convertView.findViewById(R.id.layout_expire_time);
				holder.tvExpireTime = (TextView) convertView.findViewById(R.id.tv_expire_time);
				holder.layoutReceiverCode = (LinearLayout) convertView.findViewById(R.id.layout_receiver_code);
				holder.tvReceiverCode = (TextView) convertView.findViewById(R.id.tv_receiver_code);
				holder.lineReceiverCode = convertView.findViewById(R.id.view_line_receiver_code);

				holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
				holder.tvAward = (TextView) convertView.findViewById(R.id.tv_award);

				holder.layoutContactSeller = (LinearLayout) convertView.findViewById(R.id.layout_contact_seller);
				holder.tvOrderNo = (TextView) convertView.findViewById(R.id.tv_order_no);
				holder.tvCreateTime = (TextView) convertView.findViewById(R.id.tv_create_time);
				holder.layoutPayTime = (LinearLayout) convertView.findViewById(R.id.layout_pay_time);
				holder.tvPayTime = (TextView) convertView.findViewById(R.id.tv_pay_time);
				holder.layoutLogisticTime = (LinearLayout) convertView.findViewById(R.id.layout_logistic_time);
				holder.tvLogisticTime = (TextView) convertView.findViewById(R.id.tv_logistic_time);
				holder.layoutDealTime = (LinearLayout) convertView.findViewById(R.id.layout_deal_time);
				holder.tvDealTime = (TextView) convertView.findViewById(R.id.tv_deal_time);
				convertView.setTag(holder);
			}

			// Order type 2 shows the total from kbPayAmount with no award line. Other types show
			// orderAmount after the currency sign, plus an earn line only when returnKbs is
			// non-zero.
			if (order.getOrderType() == 2) {
				holder.tvPrice.setText(CommonUtils.scalePrice(order.getKbPayAmount() + "") + context.getString(R.string.kb_cn));
				holder.tvAward.setText("");
			} else {
				holder.tvPrice.setText(context.getString(R.string.rmb) + CommonUtils.scalePrice(order.getOrderAmount() + ""));
				if (order.getReturnKbs() == 0) {
					holder.tvAward.setText("");
				} else {
					holder.tvAward.setText(String.format(context.getString(R.string.earn_bi), CommonUtils.scalePrice(order.getReturnKbs() + "")));
				}
			}

			// 联系卖家
			holder.layoutContactSeller.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					callSeller();
				}
			});

			holder.tvOrderNo.setText(order.getOrderNo());
			holder.tvCreateTime.setText(CommonUtils.formatDateTimeSeconds(order.getCreateTime()));
			// Only order type 1 has its own pay time, and it hides that row while the pay time is
			// 0. Other types show the create time in the pay-time row.
			if (order.getOrderType() == 1) {
				if (order.getPayTime() > 0) {
					holder.layoutPayTime.setVisibility(View.VISIBLE);
					holder.tvPayTime.setText(CommonUtils.formatDateTimeSeconds(order.getPayTime()));
				} else {
					holder.layoutPayTime.setVisibility(View.GONE);
				}
			} else {
				holder.layoutPayTime.setVisibility(View.VISIBLE);
				holder.tvPayTime.setText(CommonUtils.formatDateTimeSeconds(order.getCreateTime()));
			}

			// Only the first item decides the code and postage layout. With no items, firstItem is
			// null and the postage branch below runs.
			final OrderItemListBean firstItem = orderItems.isEmpty() ? null : orderItems.get(0);
			// A finished order (status 4) whose first item has hasCode 2 replaces the postage row
			// with an expiry date, a receive code and its divider line.
			if (firstItem != null && firstItem.getHasCode() == 2 && order.getOrderStatus() == 4) {
				holder.layoutPostFee.setVisibility(View.GONE);
				holder.layoutExpireTime.setVisibility(View.VISIBLE);
				holder.layoutReceiverCode.setVisibility(View.VISIBLE);
				holder.lineReceiverCode.setVisibility(View.VISIBLE);
				holder.tvExpireTime.setText(CommonUtils.formatDateDefault(firstItem.getCodeExpireTime() + ""));
				// A final reference to this row's holder, captured by the click listener below.
				final OrderPriceHolder codeHolder = holder;
				// Tapping reveals the code: the listener clears the view's background, switches
				// the text to black and sets the first item's receiveCode.
				holder.tvReceiverCode.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						codeHolder.tvReceiverCode.setBackgroundResource(0);
						codeHolder.tvReceiverCode.setTextColor(context.getResources().getColor(R.color.color_text_black));
						codeHolder.tvReceiverCode.setText(firstItem.getReceiveCode());
					}
				});
			} else {
				// Postage shows only for order type 1 when the first item has hasCode 1, as
				// freightAmount after the currency sign. The code rows are hidden in this branch.
				if (order.getOrderType() == 1 && firstItem != null && firstItem.getHasCode() == 1) {
					holder.layoutPostFee.setVisibility(View.VISIBLE);
					holder.tvLogistic.setText(context.getString(R.string.rmb) + CommonUtils.scalePrice(order.getFreightAmount() + ""));
				} else {
					holder.layoutPostFee.setVisibility(View.GONE);
				}
				holder.layoutExpireTime.setVisibility(View.GONE);
				holder.layoutReceiverCode.setVisibility(View.GONE);
				holder.lineReceiverCode.setVisibility(View.GONE);
			}

			// The shipping-time and confirmation-time rows each appear only once their timestamp
			// is positive.
			if (order.getSendTime() > 0) {
				holder.layoutLogisticTime.setVisibility(View.VISIBLE);
				holder.tvLogisticTime.setText(CommonUtils.formatDateTimeSeconds(order.getSendTime()));
			} else {
				holder.layoutLogisticTime.setVisibility(View.GONE);
			}
			if (order.getSureTime() > 0) {
				holder.layoutDealTime.setVisibility(View.VISIBLE);
				holder.tvDealTime.setText(CommonUtils.formatDateTimeSeconds(order.getSureTime()));
			} else {
				holder.layoutDealTime.setVisibility(View.GONE);
			}
		} else if (getItemViewType(position) == TYPE_THEME_TITLE) {
			// The title row is a static layout, so it needs no holder and no binding.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_car_subject_title, null);
			}
		} else if (getItemViewType(position) == TYPE_PRODUCT_GRID) {
			ProductGridHolder holder;
			if (convertView != null) {
				holder = (ProductGridHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_product_all_buy, null);
				holder = new ProductGridHolder();
				holder.layoutTab1 = (LinearLayout) convertView.findViewById(R.id.layout_tab1);
				holder.layoutTab2 = (LinearLayout) convertView.findViewById(R.id.layout_tab2);
				holder.imgLogo1 = (ImageView) convertView.findViewById(R.id.img_logo1);
				holder.imgLogo2 = (ImageView) convertView.findViewById(R.id.img_logo2);
				holder.tvProductName1 = (TextView) convertView.findViewById(R.id.product_name1);
				holder.tvProductName2 = (TextView) convertView.findViewById(R.id.product_name2);
				holder.tvSoldCount1 = (TextView) convertView.findViewById(R.id.tv_sold_count1);
				holder.tvSoldCount2 = (TextView) convertView.findViewById(R.id.tv_sold_count2);
				holder.tvPrice1 = (TextView) convertView.findViewById(R.id.pro_price1);
				holder.tvPrice2 = (TextView) convertView.findViewById(R.id.pro_price2);
				holder.tvReturnKb1 = (TextView) convertView.findViewById(R.id.tv_btn1);
				holder.tvReturnKb2 = (TextView) convertView.findViewById(R.id.tv_btn2);
				holder.layoutLogo1 = (RelativeLayout) convertView.findViewById(R.id.layout_logo1);
				holder.layoutLogo2 = (RelativeLayout) convertView.findViewById(R.id.layout_logo2);

				// The two image frames are made itemWidth squares only when the row is inflated.
				// Recycled rows keep that size, since itemWidth does not change after
				// construction.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.layoutLogo1.getLayoutParams();
				params.width = itemWidth;
				params.height = itemWidth;
				holder.layoutLogo1.setLayoutParams(params);

				LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) holder.layoutLogo2.getLayoutParams();
				params2.width = itemWidth;
				params2.height = itemWidth;
				holder.layoutLogo2.setLayoutParams(params2);

				convertView.setTag(holder);
			}
			bindProductGrid(holder, position);
		} else {
			convertView = null;
		}
		return convertView;
	}

	/**
	 * Fills one grid row. The row index is the position minus the first grid position
	 * (orderItems.size() + 3), and the row shows products 2*index and 2*index+1. For example, with
	 * 2 items, position 6 gives index 1, so it shows products 2 and 3. A missing product makes its
	 * cell INVISIBLE, which keeps its space so the other cell stays in its column.
	 */
	private void bindProductGrid(ProductGridHolder holder, int position) {
		int index;
		if (orderItems.size() == 0) {
			index = (position - 3);
		} else {
			index = (position - 3 - orderItems.size());
		}

		if (2 * index < products.size()) {
			holder.layoutTab1.setVisibility(View.VISIBLE);
			final ProductBean product = products.get(2 * index);
			ImageView imageView1 = holder.imgLogo1;
			ApiClient.loadImage(imageView1.getWidth(), imageView1.getHeight(), imageView1, ImageView.ScaleType.FIT_XY,
					product.getProductIcon());
			// Self-operated products (selfSupport 2) get two leading spaces. The ImageSpan
			// replaces the first space with the ziying drawable, aligned to the text bottom, and
			// the second space separates it from the name.
			if (product.getSelfSupport() == 2) {
				String title = "  " + product.getProductName();
				SpannableString span = new SpannableString(title);
				span.setSpan(new ImageSpan(context, R.drawable.ziying, DynamicDrawableSpan.ALIGN_BOTTOM), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.tvProductName1.setText(span);
			} else {
				holder.tvProductName1.setText(product.getProductName());
			}
			holder.tvSoldCount1.setText(product.getSellPoint());
			String price1 = CommonUtils.scalePrice(product.getSellPrice() + "");
			holder.tvPrice1.setText(context.getString(R.string.rmb) + price1);
			// A zero return hides the coin label with INVISIBLE, so it still takes up space.
			// Otherwise the text is passed to styler.autoFitText with 56 dp converted to pixels.
			if (product.getReturnKb() == 0) {
				holder.tvReturnKb1.setVisibility(View.INVISIBLE);
			} else {
				holder.tvReturnKb1.setVisibility(View.VISIBLE);
				holder.tvReturnKb1.setText(CommonUtils.scalePrice(product.getReturnKb() + "") + context.getString(R.string.k_coin));
				styler.autoFitText(holder.tvReturnKb1, CommonUtils.dpToPx(56, context));
			}
			holder.layoutTab1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, GoodsInfoActivity.class);
					intent.putExtra("id", "" + product.getProductId());
					context.startActivity(intent);
				}
			});
		} else {
			holder.layoutTab1.setVisibility(View.INVISIBLE);
		}

		// The right cell mirrors the left one using product 2*index + 1. On the last row it is
		// INVISIBLE when the product count is odd.
		if (2 * index + 1 < products.size()) {
			holder.layoutTab2.setVisibility(View.VISIBLE);
			final ProductBean product2 = products.get(2 * index + 1);
			ImageView imageView2 = holder.imgLogo2;
			ApiClient.loadImage(imageView2.getWidth(), imageView2.getHeight(), imageView2, ImageView.ScaleType.FIT_XY,
					product2.getProductIcon());

			if (product2.getSelfSupport() == 2) {
				String title = "  " + product2.getProductName();
				SpannableString span2 = new SpannableString(title);
				span2.setSpan(new ImageSpan(context, R.drawable.ziying, DynamicDrawableSpan.ALIGN_BOTTOM), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.tvProductName2.setText(span2);
			} else {
				holder.tvProductName2.setText(product2.getProductName());
			}
			holder.tvSoldCount2.setText(product2.getSellPoint());
			String price2 = CommonUtils.scalePrice(product2.getSellPrice() + "");
			holder.tvPrice2.setText(context.getString(R.string.rmb) + price2);
			if (product2.getReturnKb() == 0) {
				holder.tvReturnKb2.setVisibility(View.INVISIBLE);
			} else {
				holder.tvReturnKb2.setVisibility(View.VISIBLE);
				holder.tvReturnKb2.setText(CommonUtils.scalePrice(product2.getReturnKb() + "") + context.getString(R.string.k_coin));
				styler.autoFitText(holder.tvReturnKb2, CommonUtils.dpToPx(56, context));
			}
			holder.layoutTab2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, GoodsInfoActivity.class);
					intent.putExtra("id", "" + product2.getProductId());
					context.startActivity(intent);
				}
			});
		} else {
			holder.layoutTab2.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Cached views of the header row, stored as that row's tag.
	 */
	class OrderTopHolder {
		LinearLayout layoutShop;
		LinearLayout layoutOrderStatus;
		TextView tvOrderStatus;
		TextView tvOrderStatusTips;
		TextView tvReceiverInfo;
		TextView tvReceiverAddress;
		ImageView imgShopIcon;
		TextView tvShopName;

	}

	/**
	 * Cached views of one order-item row.
	 */
	class OrderItemHolder {
		LinearLayout layoutProduct;
		ImageView imgIcon;
		TextView tvProductName;
		TextView tvSkuInfo;
		TextView tvNum;
		TextView tvPrice;
		TextView tvAward;
		TextView tvRefund;
	}

	/**
	 * Cached views of the price and timeline row, including the optional postage, expiry and
	 * receive-code rows.
	 */
	class OrderPriceHolder {
		LinearLayout layoutPostFee;
		TextView tvLogistic;
		LinearLayout layoutExpireTime;
		TextView tvExpireTime;
		LinearLayout layoutReceiverCode;
		TextView tvReceiverCode;
		View lineReceiverCode;
		TextView tvPrice;

		TextView tvAward;
		LinearLayout layoutContactSeller;
		TextView tvOrderNo;
		TextView tvCreateTime;

		LinearLayout layoutPayTime;
		TextView tvPayTime;
		LinearLayout layoutLogisticTime;
		TextView tvLogisticTime;
		LinearLayout layoutDealTime;
		TextView tvDealTime;

	}

	/**
	 * Views of one grid row. Names ending in 1 belong to the left cell and names ending in 2 to
	 * the right.
	 */
	class ProductGridHolder {
		private LinearLayout layoutTab1;
		private LinearLayout layoutTab2;
		// 图标
		private ImageView imgLogo1;
		private ImageView imgLogo2;
		// 名称
		private TextView tvProductName1;
		private TextView tvProductName2;

		private TextView tvSoldCount1;
		private TextView tvSoldCount2;

		// 价格
		private TextView tvPrice1;
		private TextView tvPrice2;

		// 赠送K币
		private TextView tvReturnKb1;
		private TextView tvReturnKb2;

		private RelativeLayout layoutLogo1;
		private RelativeLayout layoutLogo2;

	}

	/**
	 * Does nothing when the shop has no phone. Otherwise it asks for confirmation first, because
	 * ACTION_CALL places the call directly and needs the CALL_PHONE permission; without it, the
	 * dialer opens with the number.
	 */
	private void callSeller() {
		if (!TextUtils.isEmpty(order.getShopPhone())) {
			final IosStyleDialog dialog = new IosStyleDialog(context);
			// The dialog title is the phone number itself, so the user sees what will be dialled
			// before confirming.
			dialog.setTitleText(order.getShopPhone());
			// Cancel only closes the dialog.
			dialog.setLeftButton(R.string.cancel, new IosStyleDialog.OnDialogClickListener() {
				@Override
				public void onClick2(Dialog dialog, View v) {
					dialog.dismiss();
				}
			});
			dialog.setRightButton(context.getString(R.string.call_seller), new IosStyleDialog.OnDialogClickListener() {
				@Override
				public void onClick2(Dialog dialog, View v) {
					// The dialog is closed before the call intent is started.
					dialog.dismiss();
					Intent intent = new Intent(Intent.ACTION_CALL);
					intent.setData(Uri.parse("tel:" + order.getShopPhone()));
					try {
						context.startActivity(intent);
					} catch (SecurityException e) {
						context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + order.getShopPhone())));
					}
				}
			});
			dialog.show();
		}
	}
}
