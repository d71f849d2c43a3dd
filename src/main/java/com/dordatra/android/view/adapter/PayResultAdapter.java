/*
 * Builds the rows of a payment result list: one result row that shows success or failure with its
 * actions and, when products are set, a title row followed by rows of two products each. The
 * constructor takes the payment and order results. setProducts keeps up to four products and
 * refreshes the list. getCount, getItemViewType and getView agree on the row order: position 0 is
 * the result, position 1 the title, and positions from 2 are product pairs. Button handlers start
 * another screen and then finish the hosting one, so the context passed in must be an Activity.
 */
package com.dordatra.android.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.ProductBean;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.response.CreateOrderResult;
import com.dordatra.android.model.response.OrderPayResult;
import com.dordatra.android.utils.CommonUtils;
import com.dordatra.android.utils.EventTracker;
import com.dordatra.android.utils.TextStyler;
import com.dordatra.android.view.activity.CashierDeskActivity;
import com.dordatra.android.view.activity.GoodsInfoActivity;
import com.dordatra.android.view.activity.MyOrderActivity;
import com.dordatra.android.view.activity.NewMainActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PayResultAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Read only for its pay type, which picks the payment method label on the success row.
	 */
	private OrderPayResult payResult;
	/**
	 * Chooses between the success and failure layouts of the result row; no method here changes it
	 * after construction.
	 */
	private boolean paySuccess;
	/**
	 * Supplies the reward amount on success and is passed on unchanged to CashierDeskActivity when
	 * the user pays again.
	 */
	private CreateOrderResult createOrderResult;
	private TextStyler commonUtils;
	/**
	 * Side length in pixels of each square product image, computed once in the constructor.
	 */
	private int itemWidth;
	/**
	 * Holds at most four products and is filled only by setProducts.
	 */
	private List<ProductBean> products;

	public PayResultAdapter(Context context, OrderPayResult payResult, boolean paySuccess, CreateOrderResult createOrderResult) {
		this.context = context;
		this.payResult = payResult;
		this.paySuccess = paySuccess;
		this.createOrderResult = createOrderResult;
        products = new ArrayList<>();
        commonUtils = new TextStyler(context);
		int width = context.getResources().getDisplayMetrics().widthPixels;
		// Screen width minus three 8dp gaps, halved for two columns: if dpToPx gives 24 on a
		// 1080-pixel screen, (1080 - 72) / 2 = 504.
		itemWidth = (width - CommonUtils.dpToPx(8.0F, context) * 3) / 2;
	}

	public void setProducts(List<ProductBean> products) {
		this.products.clear();
		if (products != null && products.size() > 0) {
			// Only the first four entries are copied, so at most two product rows appear; a null
			// or empty list leaves no products, which also drops the title row.
			for (int i = 0; i < 4; ++i) {
				if(i < products.size())
					this.products.add(products.get(i));
			}
		}
		notifyDataSetChanged();
	}

    // result row, a title row when there are products, then two products per row
    @Override
    public int getCount() {
        int count = 1;
        if(products.size() > 0) {
			count++;
		}
		// Halving and adding one for an odd remainder rounds up: 3 products give 1 + 1 + 1 + 1 = 4
		// rows, with the last row half filled.
		count += products.size() / 2;
		if(products.size() % 2 > 0) {
			count++;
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
		// Must match the distinct values getItemViewType returns, so the list keeps a separate
		// pool of recycled views for each row kind.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// Position 1 is the title only because getCount adds that row whenever products exist;
		// with no products the count is 1 and only position 0 is requested.
		if(position == 0)
			return 0;
		else if(position == 1)
			return 1;
		else
			return 2;
	}

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(getItemViewType(position) == 0) {
            PayResultViewHolder holder;
            if (convertView != null) {
                // A recycled row already carries its holder in the tag, so the view lookups run
                // only when a row is first inflated.
                holder = (PayResultViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_pay_result, null);
                holder = new PayResultViewHolder();
                holder.iconImage = (ImageView) convertView.findViewById(R.id.img_icon);
                holder.resultTipText = (TextView) convertView.findViewById(R.id.tv_result_tip);
                holder.awardText = (TextView) convertView.findViewById(R.id.tv_award);
                holder.orderInfoButton = (Button) convertView.findViewById(R.id.btn_order_info);
                holder.earnMoreButton = (Button) convertView.findViewById(R.id.btn_earn_more);
				holder.payAgainButton = (Button) convertView.findViewById(R.id.btn_pay_again);
                holder.tradeInfoLayout = (LinearLayout) convertView.findViewById(R.id.layout_trade_info);
                holder.tradeTimeText = (TextView) convertView.findViewById(R.id.tv_trade_time);
                holder.payTypeText = (TextView) convertView.findViewById(R.id.tv_pay_type);
                convertView.setTag(holder);
            }
            if (paySuccess) {
                holder.iconImage.setImageResource(R.drawable.result_success);
                holder.resultTipText.setText(R.string.sec_kill_success);
				holder.awardText.setVisibility(View.VISIBLE);
				// A zero reward shows empty text instead of a reward message.
				if (createOrderResult.getReturnKbs() != 0) {
					// The value is rounded to two decimals, trailing zeros are dropped and
					// toPlainString avoids exponent form: 2.50 becomes "2.5", and 30.00 becomes
					// "30" rather than "3E+1".
					BigDecimal bigDecimal = new BigDecimal(createOrderResult.getReturnKbs()).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
					holder.awardText.setText(String.format(context.getString(R.string.pay_result_award_tip), bigDecimal.toPlainString()));
				} else {
					// Cleared explicitly so a recycled row keeps no earlier award text.
					holder.awardText.setText("");
				}
                holder.orderInfoButton.setVisibility(View.VISIBLE);
                holder.earnMoreButton.setVisibility(View.VISIBLE);
				holder.payAgainButton.setVisibility(View.GONE);
                holder.tradeInfoLayout.setVisibility(View.VISIBLE);
                // The trade time is the device clock at bind time, not a value from the payment
                // result, so each rebind shows a new time.
                holder.tradeTimeText.setText(CommonUtils.formatDateTimeSeconds(System.currentTimeMillis()));
                // A pay type of 1 shows the Alipay label; any other value shows the WeChat Pay
                // label.
                if (payResult.getPayType() == 1)
                    holder.payTypeText.setText(R.string.alipay);
                else
                    holder.payTypeText.setText(R.string.wx_pay);
                holder.orderInfoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the order list and then finishes this screen; the cast to Activity
                        // fails if the adapter was built with a non-Activity context.
                        Intent intent = new Intent(context, MyOrderActivity.class);
                        context.startActivity(intent);
						EventTracker.trackEvent(context, "viewOrderID", null);
						((Activity) context).finish();
                    }
                });

                holder.earnMoreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, NewMainActivity.class);
						// The main screen receives the tab as the string "2", not as an int.
						intent.putExtra("tab", "2");
						context.startActivity(intent);
						EventTracker.trackEvent(context, "markMoreID", null);
                        ((Activity) context).finish();
                    }
                });
            } else {
                holder.iconImage.setImageResource(R.drawable.result_failure);
                holder.resultTipText.setText(R.string.order_pay_failed_tip);
				// On failure only the pay-again button stays visible; the reward, trade info and
				// success buttons are hidden.
				holder.awardText.setVisibility(View.GONE);
                holder.orderInfoButton.setVisibility(View.GONE);
                holder.earnMoreButton.setVisibility(View.GONE);
                holder.payAgainButton.setVisibility(View.VISIBLE);
                holder.tradeInfoLayout.setVisibility(View.GONE);

                holder.payAgainButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, CashierDeskActivity.class);
						// The same order result is handed to the cashier desk, so payment is
						// retried for this order.
						intent.putExtra("createOrderResult", createOrderResult);
						context.startActivity(intent);
						((Activity) context).finish();
					}
				});
            }
        } else if(getItemViewType(position) == 1) {
			// The title row has no data to bind, so it is inflated once and then reused as it is.
			if (convertView == null)
				convertView = LayoutInflater.from(context).inflate(R.layout.item_car_subject_title, null);
        } else if(getItemViewType(position) == 2) {
            ProductViewHolder holder;
            if (convertView != null) {
                holder = (ProductViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_product_all_buy, null);
                holder = new ProductViewHolder();
                holder.tabLayout1 = (LinearLayout) convertView.findViewById(R.id.layout_tab1);
				holder.tabLayout2 = (LinearLayout) convertView.findViewById(R.id.layout_tab2);
                holder.logoImage1 = (ImageView) convertView.findViewById(R.id.img_logo1);
				holder.logoImage2 = (ImageView) convertView.findViewById(R.id.img_logo2);
				holder.productName1 = (TextView) convertView.findViewById(R.id.product_name1);
				holder.productName2 = (TextView) convertView.findViewById(R.id.product_name2);
				holder.soldCount1 = (TextView) convertView.findViewById(R.id.tv_sold_count1);
				holder.soldCount2 = (TextView) convertView.findViewById(R.id.tv_sold_count2);
				holder.price1 = (TextView) convertView.findViewById(R.id.pro_price1);
				holder.price2 = (TextView) convertView.findViewById(R.id.pro_price2);
				holder.btnText1 = (TextView) convertView.findViewById(R.id.tv_btn1);
				holder.btnText2 = (TextView) convertView.findViewById(R.id.tv_btn2);
                holder.logoLayout1 = (RelativeLayout) convertView.findViewById(R.id.layout_logo1);
				holder.logoLayout2 = (RelativeLayout) convertView.findViewById(R.id.layout_logo2);
                // Both image areas are made square at itemWidth only on inflation, because
                // recycled views keep these layout params.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.logoLayout1.getLayoutParams();
                lp.width = itemWidth;
                lp.height = itemWidth;
                holder.logoLayout1.setLayoutParams(lp);
				lp = (LinearLayout.LayoutParams) holder.logoLayout2.getLayoutParams();
				lp.width = itemWidth;
				lp.height = itemWidth;
				holder.logoLayout2.setLayoutParams(lp);
                convertView.setTag(holder);
            }
            // Runs on every bind, including recycled rows, so content and click targets always
            // follow the current position.
            bindProductRow(holder, position);
        } else {
            convertView = null;
        }
        return convertView;
    }

	// rows from position 2 on show two products each
	private void bindProductRow(ProductViewHolder holder, int position) {
    	// Row positions start at 2, so row r shows products 2r and 2r + 1: position 3 gives r = 1
    	// and products 2 and 3.
    	int realPosition = position - 2;
    	final int index1 = realPosition * 2;
    	if(index1 < products.size()) {
    		holder.tabLayout1.setVisibility(View.VISIBLE);
			final ProductBean product = products.get(index1);

			ImageView imageView = holder.logoImage1;
			ApiClient.loadImage(imageView.getWidth(), imageView.getHeight(), imageView, ImageView.ScaleType.FIT_XY, product.getProductIcon());

			if(product.getSelfSupport() == 2) {
				// For products whose self-support value is 2, two spaces are prepended and the
				// first one is replaced by the badge image, leaving one space between the badge
				// and the name.
				SpannableString spannableString = new SpannableString("  " + product.getProductName());
				spannableString.setSpan(new ImageSpan(context, R.drawable.ziying, ImageSpan.ALIGN_BOTTOM), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.productName1.setText(spannableString);
			} else {
				holder.productName1.setText(product.getProductName());
			}
			holder.soldCount1.setText(product.getSellPoint());
			String price = "" + product.getSellPrice();
			price = CommonUtils.scalePrice(price);
			holder.price1.setText(context.getString(R.string.rmb) + price);
			String kb = "" + product.getReturnKb();
			kb = CommonUtils.scalePrice(kb);
			holder.btnText1.setText(kb + context.getString(R.string.k_coin));

			// The listener is set again on each bind so it captures this row's product and not one
			// from a recycled row.
			holder.tabLayout1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, GoodsInfoActivity.class);
					intent.putExtra("id", "" + product.getProductId());
					context.startActivity(intent);
					EventTracker.trackEvent(context, "allBuyID", null);
				}
			});
		} else {
    		// INVISIBLE rather than GONE keeps the empty slot's layout space, so a lone product
    		// stays in its own column.
    		holder.tabLayout1.setVisibility(View.INVISIBLE);
		}
		// The right slot follows the same steps for the odd index, using the second set of views.
		final int index2 = realPosition * 2 + 1;
		if(index2 < products.size()) {
			holder.tabLayout2.setVisibility(View.VISIBLE);
			final ProductBean product = products.get(index2);

			ImageView imageView = holder.logoImage2;
			ApiClient.loadImage(imageView.getWidth(), imageView.getHeight(), imageView, ImageView.ScaleType.FIT_XY, product.getProductIcon());

			if(product.getSelfSupport() == 2) {
				SpannableString spannableString = new SpannableString("  " + product.getProductName());
				spannableString.setSpan(new ImageSpan(context, R.drawable.ziying, ImageSpan.ALIGN_BOTTOM), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.productName2.setText(spannableString);
			} else {
				holder.productName2.setText(product.getProductName());
			}
			holder.soldCount2.setText(product.getSellPoint());
			String price = "" + product.getSellPrice();
			price = CommonUtils.scalePrice(price);
			holder.price2.setText(context.getString(R.string.rmb) + price);

			String kb = "" + product.getReturnKb();
			kb = CommonUtils.scalePrice(kb);
			holder.btnText2.setText(kb + context.getString(R.string.k_coin));

			holder.tabLayout2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, GoodsInfoActivity.class);
					intent.putExtra("id", "" + product.getProductId());
					context.startActivity(intent);
					EventTracker.trackEvent(context, "allBuyID", null);
				}
			});
		} else {
			holder.tabLayout2.setVisibility(View.INVISIBLE);
		}
    }

	/**
	 * Cached in the result row's tag so rebinding skips findViewById.
	 */
	class PayResultViewHolder {
		ImageView iconImage;
		TextView resultTipText;
		TextView awardText;
		Button orderInfoButton;
		Button earnMoreButton;
		Button payAgainButton;
		LinearLayout tradeInfoLayout;
		TextView tradeTimeText;
		TextView payTypeText;
	}

	class ProductViewHolder {
		private LinearLayout tabLayout1;
		private LinearLayout tabLayout2;
		private ImageView logoImage1;
		private ImageView logoImage2;
		private TextView productName1;
		private TextView productName2;
		private TextView soldCount1;
		private TextView soldCount2;
		private TextView price1;
		private TextView price2;
		private TextView btnText1;
		private TextView btnText2;
		private RelativeLayout logoLayout1;
		private RelativeLayout logoLayout2;
	}


}
