/*
 * Builds one list for a single help-buy record: a head row with product, prices, status button and
 * countdown, then friend rows, then an expand row, then rows of two recommended products each.
 * setHelpBuyInfo and setProducts replace the data and refresh the list. getCount, getItemViewType
 * and bindProductRow each redo the same position arithmetic from the friend list size and
 * friendsExpanded, so a change to one must be matched in the other two. Each inflated head row
 * owns a CountdownTimer, kept in countDownHelpers so that cancelCountDowns can stop them all. The
 * status button either calls the registered OnHelpButtonClickListener or starts an activity,
 * depending on the help state.
 */
package com.dordatra.android.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.ProductBean;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.response.HelpFriendsBean;
import com.dordatra.android.model.response.MyHelpBuyInfoBean;
import com.dordatra.android.utils.CommonUtils;
import com.dordatra.android.utils.CountdownTimer;
import com.dordatra.android.view.activity.GoodsInfoActivity;
import com.dordatra.android.view.activity.OrderInfoActivity;
import com.dordatra.android.view.activity.helpbuy.HBProductInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class HelpBuyAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Drives every row. While it is null the list is empty, and the other methods may then
	 * dereference it freely because no rows are asked for.
	 */
	private MyHelpBuyInfoBean helpBuyInfo;
	/**
	 * Holds at most four products, filled by setProducts, so there are at most two product rows.
	 */
	private List<ProductBean> products = new ArrayList<ProductBean>();
	private OnHelpButtonClickListener actionListener;
	/**
	 * When false and there are four or more friends, only the first three friend rows are shown.
	 * setHelpBuyInfo resets it, and the expand row's click sets it.
	 */
	private boolean friendsExpanded;
	/**
	 * Side length in pixels of each square product image, fixed at construction.
	 */
	private int itemWidth;
	/**
	 * Each head view inflated adds one timer here, and the timer stays even after its view is
	 * recycled, so cancelCountDowns reaches every timer ever created.
	 */
	List<CountdownTimer> countDownHelpers = new ArrayList<CountdownTimer>();

	public HelpBuyAdapter(Context context) {
		this.context = context;
		// Subtracts three gaps of dpToPx(8) (both edges and the middle) from the screen width and
		// halves the rest. If the gap came to 24 px on a 1080 px screen, each image would be (1080
		// - 72) / 2 = 504 px.
		this.itemWidth = (context.getResources().getDisplayMetrics().widthPixels - CommonUtils.dpToPx(8, context) * 3) / 2;
	}

	public void setHelpBuyInfo(MyHelpBuyInfoBean info) {
		// A new record always starts collapsed, so an earlier expand click does not carry over.
		friendsExpanded = false;
		this.helpBuyInfo = info;
		this.notifyDataSetChanged();
	}

	public void setProducts(List<ProductBean> products) {
		this.products.clear();
		if (products != null) {
			// Copies only the first four entries. A shorter list is copied whole, and null leaves
			// the list empty.
			for (int i = 0; i < 4; i++) {
				if (i < products.size()) {
					this.products.add(products.get(i));
				}
			}
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (this.helpBuyInfo == null) {
			return 0;
		} else {
			// The expand row is always counted, even when its image will be hidden.
			int count = 2; // Head + Open button
			List<HelpFriendsBean> friendsList = this.helpBuyInfo.getFriendsList();
			if (friendsList != null && friendsList.size() > 0) {
				// Four or more friends while collapsed show exactly three rows. For example, 6
				// friends collapsed with 3 products gives 2 + 3 + 2 = 7 rows.
				if (friendsList.size() >= 4 && !friendsExpanded) {
					count += 3;
				} else {
					count += this.helpBuyInfo.getFriendsList().size();
				}
			}
			if (this.products.size() > 0) {
				// Rounds up to whole rows of two, so 3 products give 2 rows and 4 give 2.
				count += this.products.size() / 2;
				if (this.products.size() % 2 > 0) {
					count += 1;
				}
			}
			return count;
		}
	}

	@Override
	public Object getItem(int position) {
		// Rows are not backed by item objects, so callers get nothing from getItem or getItemId.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		// Types are 0 head, 1 friend, 2 expand, 3 product row. ListView hands back a convertView
		// only of the same type, which keeps the tag casts in getView valid.
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		List<HelpFriendsBean> friendsList = this.helpBuyInfo.getFriendsList();
		if (position == 0) {
			return 0;
		} else if (friendsList != null && friendsList.size() > 0) {
			// Collapsed: friends fill positions 1 to 3 and the expand row sits at 4. With 6
			// friends, position 5 is the first product row.
			if (!friendsExpanded && friendsList.size() >= 4) {
				if (position < 4) {
					return 1;
				} else if (position == 4) {
					return 2;
				} else {
					return 3;
				}
			} else {
				// Expanded or under four friends: friends fill positions 1 to size and the expand
				// row follows. With 2 friends, positions 1 and 2 are friends, 3 is expand and 4
				// onward are products.
				if (position <= friendsList.size()) {
					return 1;
				} else if (position == friendsList.size() + 1) {
					return 2;
				} else {
					return 3;
				}
			}
		} else {
			// With no friends, the expand row comes straight after the head.
			if (position == 1) {
				return 2;
			} else {
				return 3;
			}
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == 0) {
			HelpHeadHolder holder;
			if (convertView != null) {
				holder = (HelpHeadHolder) convertView.getTag();
			} else {
				// The holder is built and the timer created only on first inflation. Recycled
				// views reuse both through the tag.
				convertView = LayoutInflater.from(context).inflate(R.layout.item_help_buy_info_head, null);
				holder = new HelpHeadHolder();
				holder.logo = (ImageView) convertView.findViewById(R.id.img_logo);
				holder.productName = (TextView) convertView.findViewById(R.id.tv_product_name);
				holder.price = (TextView) convertView.findViewById(R.id.tv_price);
				holder.sellPrice = (TextView) convertView.findViewById(R.id.tv_sell_price);
				holder.saleCount = (TextView) convertView.findViewById(R.id.tv_sale_count);
				holder.helpStatus = (TextView) convertView.findViewById(R.id.tv_help_status);
				holder.statusButton = (Button) convertView.findViewById(R.id.btn_status);
				holder.noFriendsHelpText = (TextView) convertView.findViewById(R.id.tv_no_friends_help);
				holder.friendsTitleLayout = (LinearLayout) convertView.findViewById(R.id.layout_friends_title);
				holder.tips1 = (TextView) convertView.findViewById(R.id.tv_tips1);
				holder.tips3 = (TextView) convertView.findViewById(R.id.tv_tips3);
				holder.countDownLayout = (LinearLayout) convertView.findViewById(R.id.layout_count_down);
				holder.countDownText = (TextView) convertView.findViewById(R.id.tv_count_down);
				holder.countDown = new CountdownTimer(holder.countDownText);
				countDownHelpers.add(holder.countDown);

				convertView.setTag(holder);
			}
			ImageView image = holder.logo;
			ApiClient.loadImageWithRadius(image.getWidth(), image.getHeight(), 2, image, ScaleType.FIT_XY, this.helpBuyInfo.getProductIcon(),
					R.drawable.placeholder_goods_icon, R.drawable.placeholder_goods_icon);

			holder.productName.setText(this.helpBuyInfo.getProductName());
			holder.price.setText(context.getString(R.string.rmb) + CommonUtils.scalePrice("" + helpBuyInfo.getHelpPrice()));
			holder.sellPrice.getPaint().setAntiAlias(true);
			// ORs in the strike-through flag so the paint's other flags stay set.
			holder.sellPrice.getPaint().setFlags(holder.sellPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			holder.sellPrice.setText(context.getString(R.string.rmb) + CommonUtils.scalePrice("" + helpBuyInfo.getSellPrice()));
			if (this.helpBuyInfo.getHelpPrice() == 0) {
				holder.saleCount.setText(helpBuyInfo.getHelpSuccessCount() + context.getString(R.string.free_get_person));
			} else {
				holder.saleCount.setText(helpBuyInfo.getHelpSuccessCount() + context.getString(R.string.help_buy_person));
			}

			// Resets the optional parts before the state branches, because a recycled head may
			// still show the tips or countdown from its previous binding.
			holder.tips1.setVisibility(View.GONE);
			holder.tips3.setVisibility(View.GONE);
			holder.countDownLayout.setVisibility(View.GONE);
			// Stops any countdown left from an earlier binding. Only state 1 starts it again.
			holder.countDown.stopCountdown();

			// State 1 shows the number of people still needed, formatted into an HTML string, and
			// a live countdown.
			if (this.helpBuyInfo.getHelpState() == 1) {
				if (helpBuyInfo.getHelpPrice() == 0) {
					holder.helpStatus.setText(Html.fromHtml(String.format(context.getString(R.string.invite_friends_help_free), helpBuyInfo
							.getShortOfPeople())));
				} else {
					holder.helpStatus.setText(Html.fromHtml(String.format(context.getString(R.string.invite_friends_help_buy), helpBuyInfo
							.getShortOfPeople())));
				}

				holder.statusButton.setEnabled(true);
				holder.statusButton.setAlpha(1);
				holder.statusButton.setText(R.string.go_invite);

				holder.countDownLayout.setVisibility(View.VISIBLE);
				// Remaining time minus the time elapsed since creation
				long duration = this.helpBuyInfo.getRemainingMilliseconds() - (System.currentTimeMillis() - this.helpBuyInfo.getCreateTime());
				holder.countDown.startCountdown(duration);

			} else if (this.helpBuyInfo.getHelpState() == 2) {
				// In state 2 the button is active only when an order id exists. Otherwise it is
				// dimmed to half opacity and disabled, and both tips are shown.
				if (this.helpBuyInfo.getOrderId() > 0) {
					holder.helpStatus.setText(R.string.help_buy_success_tips);
					holder.statusButton.setEnabled(true);
					holder.statusButton.setAlpha(1);
					holder.statusButton.setText(R.string.watch_details);
				} else {
					holder.helpStatus.setText(Html.fromHtml(context.getString(R.string.help_buy_sale_out_tip2)));
					holder.statusButton.setEnabled(false);
					holder.statusButton.setAlpha((float) 0.5);
					holder.statusButton.setText(R.string.sold_out);
					holder.tips1.setVisibility(View.VISIBLE);
					holder.tips3.setVisibility(View.VISIBLE);
				}
			} else if (this.helpBuyInfo.getHelpState() == 3) {
				holder.helpStatus.setText(R.string.help_buy_failed_tip);
				// In state 3 the button is active only when sellState is 1.
				if (this.helpBuyInfo.getSellState() == 1) {
					holder.statusButton.setEnabled(true);
					holder.statusButton.setAlpha(1);
					holder.statusButton.setText(R.string.help_buy_again);
				} else {
					holder.statusButton.setEnabled(false);
					holder.statusButton.setAlpha((float) 0.5);
					holder.statusButton.setText(R.string.sold_out);
				}
			}

			// The listener reads the helpBuyInfo field at click time, not at bind time. Its
			// conditions match those that enable the button, so a disabled button's branches never
			// fire.
			holder.statusButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (helpBuyInfo.getHelpState() == 1) {
						if (actionListener != null) {
							actionListener.onHelpButtonClick(helpBuyInfo);
						}
					} else if (helpBuyInfo.getHelpState() == 2 && helpBuyInfo.getOrderId() > 0) {
						Intent intent = new Intent(context, OrderInfoActivity.class);
						// Ids are passed as strings by concatenating them with an empty string.
						intent.putExtra("orderId", "" + helpBuyInfo.getOrderId());
						context.startActivity(intent);
					} else if (helpBuyInfo.getHelpState() == 3 && helpBuyInfo.getSellState() == 1) {
						Intent intent = new Intent(context, HBProductInfoActivity.class);
						intent.putExtra("productId", "" + helpBuyInfo.getHelpProductId());
						intent.putExtra("helpId", "" + helpBuyInfo.getHelpId());
						context.startActivity(intent);
					}
				}

			});
			// Switches between the empty-friends text and the friends title, matching whether any
			// friend rows follow.
			if (this.helpBuyInfo.getFriendsList() == null || this.helpBuyInfo.getFriendsList().size() <= 0) {
				holder.noFriendsHelpText.setVisibility(View.VISIBLE);
				holder.friendsTitleLayout.setVisibility(View.GONE);
			} else {
				holder.noFriendsHelpText.setVisibility(View.GONE);
				holder.friendsTitleLayout.setVisibility(View.VISIBLE);
			}

		} else if (getItemViewType(position) == 1) {
			FriendStatusHolder holder;
			if (convertView != null) {
				holder = (FriendStatusHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_help_buy_friends_status, null);
				holder = new FriendStatusHolder();
				holder.phone = (TextView) convertView.findViewById(R.id.tv_phone);
				holder.datetime = (TextView) convertView.findViewById(R.id.tv_datetime);
				holder.status = (TextView) convertView.findViewById(R.id.tv_status);

				convertView.setTag(holder);
			}

			// Position 1 maps to friend index 0. The type checks keep position within the friends
			// shown.
			HelpFriendsBean bean = this.helpBuyInfo.getFriendsList().get(position - 1);
			holder.phone.setText(CommonUtils.maskPhoneNumber(bean.getPhoneNum()));
			holder.datetime.setText(CommonUtils.formatDateMinute(bean.getRegisterTime()));
			// An actionState of 1 shows the registered text. Any other value shows the success
			// text.
			if (bean.getActionState() == 1) {
				holder.status.setText(R.string.friend_register_status);
			} else {
				holder.status.setText(R.string.friends_help_success);
			}

		} else if (getItemViewType(position) == 2) {
			ImageView openImage;
			if (convertView != null) {
				// Here the tag holds the ImageView itself rather than a holder object.
				openImage = (ImageView) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_help_all_buy, null);
				openImage = (ImageView) convertView.findViewById(R.id.img_open);
				convertView.setTag(openImage);
			}
			// The image is shown only when friend rows are being held back, which matches the
			// collapsed case in getCount (more than three friends and not expanded).
			if (this.helpBuyInfo.getFriendsList() == null || this.helpBuyInfo.getFriendsList().size() <= 3 || friendsExpanded) {
				openImage.setVisibility(View.GONE);
			} else {
				openImage.setVisibility(View.VISIBLE);
			}
			openImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Expanding makes getCount include every friend. The flag stays set until
					// setHelpBuyInfo is called again.
					friendsExpanded = true;
					notifyDataSetChanged();
				}
			});

		} else {
			ProductRowHolder holder;
			if (convertView != null) {
				holder = (ProductRowHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_product_all_buy, null);
				holder = new ProductRowHolder();
				holder.layoutTab1 = (LinearLayout) convertView.findViewById(R.id.layout_tab1);
				holder.layoutTab2 = (LinearLayout) convertView.findViewById(R.id.layout_tab2);
				holder.logo1 = (ImageView) convertView.findViewById(R.id.img_logo1);
				holder.logo2 = (ImageView) convertView.findViewById(R.id.img_logo2);
				holder.productName1 = (TextView) convertView.findViewById(R.id.product_name1);
				holder.productName2 = (TextView) convertView.findViewById(R.id.product_name2);
				holder.soldCount1 = (TextView) convertView.findViewById(R.id.tv_sold_count1);
				holder.soldCount2 = (TextView) convertView.findViewById(R.id.tv_sold_count2);
				holder.price1 = (TextView) convertView.findViewById(R.id.pro_price1);
				holder.price2 = (TextView) convertView.findViewById(R.id.pro_price2);
				holder.button1 = (TextView) convertView.findViewById(R.id.tv_btn1);
				holder.button2 = (TextView) convertView.findViewById(R.id.tv_btn2);
				holder.logoContainer1 = (RelativeLayout) convertView.findViewById(R.id.layout_logo1);
				holder.logoContainer2 = (RelativeLayout) convertView.findViewById(R.id.layout_logo2);

				// Squares both image containers once at inflation, since itemWidth never changes.
				LinearLayout.LayoutParams layout1 = (LinearLayout.LayoutParams) holder.logoContainer1.getLayoutParams();
				layout1.width = itemWidth;
				layout1.height = itemWidth;
				holder.logoContainer1.setLayoutParams(layout1);
				LinearLayout.LayoutParams layout2 = (LinearLayout.LayoutParams) holder.logoContainer2.getLayoutParams();
				layout2.width = itemWidth;
				layout2.height = itemWidth;
				holder.logoContainer2.setLayoutParams(layout2);

				convertView.setTag(holder);
			}
			bindProductRow(holder, position);
		}
		return convertView;
	}

	// Rows after the head, the visible friends and the open button show two products each
	private void bindProductRow(ProductRowHolder holder, int position) {
		// Removes the head row, the expand row and the friend rows shown. For example, with 6
		// friends collapsed, position 5 gives 5 - 2 - 3 = 0, which covers products 0 and 1. A null
		// list subtracts nothing.
		int rowIndex = (position - 2);
		List<HelpFriendsBean> friendsList = this.helpBuyInfo.getFriendsList();
		if (friendsList != null) {
			if (!friendsExpanded && friendsList.size() >= 4) {
				rowIndex = rowIndex - 3;
			} else {
				rowIndex = rowIndex - friendsList.size();
			}
		}

		final int itemIndex1 = rowIndex * 2;
		// Row r shows products 2r and 2r + 1. An empty slot is made INVISIBLE rather than GONE, so
		// the remaining product keeps its half-width column.
		if (itemIndex1 < this.products.size()) {
			holder.layoutTab1.setVisibility(View.VISIBLE);
			final ProductBean product = products.get(itemIndex1);

			ImageView image = holder.logo1;
			ApiClient.loadImage(image.getWidth(), image.getHeight(), image, ScaleType.FIT_XY, product.getProductIcon());

			if (product.getSelfSupport() == 2) {
				// Two leading spaces are added. The first is replaced by the badge image, and the
				// second separates the badge from the name.
				SpannableString words = new SpannableString("  " + product.getProductName());
				words.setSpan(new ImageSpan(context, R.drawable.ziying, ImageSpan.ALIGN_BOTTOM), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.productName1.setText(words);
			} else {
				holder.productName1.setText(product.getProductName());
			}

			holder.soldCount1.setText(product.getSellPoint());
			String price = CommonUtils.scalePrice("" + product.getSellPrice());
			holder.price1.setText(context.getString(R.string.rmb) + price);

			// INVISIBLE keeps the layout space when there is no reward amount to show.
			if (product.getReturnKb() == 0) {
				holder.button1.setVisibility(View.INVISIBLE);
			} else {
				holder.button1.setVisibility(View.VISIBLE);
				holder.button1.setText(CommonUtils.scalePrice("" + product.getReturnKb()) + context.getString(R.string.k_coin));
			}

			holder.layoutTab1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, GoodsInfoActivity.class);
					// Each listener captures its own product, so a recycled row opens the product
					// it currently shows.
					intent.putExtra("id", "" + product.getProductId());
					context.startActivity(intent);
				}
			});
		} else {
			holder.layoutTab1.setVisibility(View.INVISIBLE);
		}

		// Same binding as the first slot, for index 2r + 1.
		final int itemIndex2 = rowIndex * 2 + 1;
		if (itemIndex2 < this.products.size()) {
			holder.layoutTab2.setVisibility(View.VISIBLE);
			final ProductBean product = products.get(itemIndex2);

			ImageView image = holder.logo2;
			ApiClient.loadImage(image.getWidth(), image.getHeight(), image, ScaleType.FIT_XY, product.getProductIcon());
			if (product.getSelfSupport() == 2) {
				SpannableString words = new SpannableString("  " + product.getProductName());
				words.setSpan(new ImageSpan(context, R.drawable.ziying, ImageSpan.ALIGN_BOTTOM), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.productName2.setText(words);
			} else {
				holder.productName2.setText(product.getProductName());
			}
			holder.soldCount2.setText(product.getSellPoint());
			String price = CommonUtils.scalePrice("" + product.getSellPrice());
			holder.price2.setText(context.getString(R.string.rmb) + price);

			if (product.getReturnKb() == 0) {
				holder.button2.setVisibility(View.INVISIBLE);
			} else {
				holder.button2.setVisibility(View.VISIBLE);
				holder.button2.setText(CommonUtils.scalePrice("" + product.getReturnKb()) + context.getString(R.string.k_coin));
			}

			holder.layoutTab2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, GoodsInfoActivity.class);
					intent.putExtra("id", "" + product.getProductId());
					context.startActivity(intent);
				}
			});
		} else {
			holder.layoutTab2.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The listener is called only from the head button while help state is 1.
	 */
	public void setOnHelpButtonClickListener(OnHelpButtonClickListener l) {
		this.actionListener = l;
	}

	/**
	 * Stops every timer created so far, including those whose head views are no longer on screen.
	 */
	public void cancelCountDowns() {
		for (CountdownTimer countDown : countDownHelpers) {
			if (countDown != null) {
				countDown.stopCountdown();
			}
		}
	}

	/**
	 * Caches the head row's views and its own countdown timer across recycling.
	 */
	class HelpHeadHolder {
		ImageView logo;
		TextView productName;
		TextView price;
		TextView sellPrice;
		TextView saleCount;
		TextView helpStatus;
		Button statusButton;
		TextView noFriendsHelpText;
		LinearLayout friendsTitleLayout;
		TextView tips1;
		TextView tips3;
		LinearLayout countDownLayout;
		TextView countDownText;
		CountdownTimer countDown;
	}

	/**
	 * Caches a friend row's phone, time and status views.
	 */
	class FriendStatusHolder {
		TextView phone;
		TextView datetime;
		TextView status;
	}

	/**
	 * Caches both halves of a product row, along with their image containers, which are resized to
	 * itemWidth.
	 */
	class ProductRowHolder {
		private LinearLayout layoutTab1;
		private LinearLayout layoutTab2;
		private ImageView logo1;
		private ImageView logo2;
		private TextView productName1;
		private TextView productName2;
		private TextView soldCount1;
		private TextView soldCount2;
		private TextView price1;
		private TextView price2;
		private TextView button1;
		private TextView button2;
		private RelativeLayout logoContainer1;
		private RelativeLayout logoContainer2;
	}

	/**
	 * Lets the host handle the state-1 action for the record that was tapped.
	 */
	public interface OnHelpButtonClickListener {
		public void onHelpButtonClick(MyHelpBuyInfoBean helpBuyInfo);
	}
}
