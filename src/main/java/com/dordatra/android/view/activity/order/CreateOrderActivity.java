/*
 * Builds the order confirmation screen from the cart selection passed in the launching Intent,
 * totals the goods price and returned KB, and submits the order through the cart-order presenter.
 * When the Intent carries no address, the address presenter loads the user's addresses and
 * onAddresses picks one. Each chosen address triggers a postage request, and showPostage adds
 * freight to the displayed total. A created order opens the cashier desk, removes the ordered SKUs
 * from the local cart and finishes with RESULT_OK. An address rejection instead shows a dialog
 * listing the affected SKUs, and both the back key and the back bar ask for confirmation before
 * leaving.
 */
package com.dordatra.android.view.activity.order;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dordatra.android.R;
import com.dordatra.android.controller.activity.BaseActivity;
import com.dordatra.android.controller.activity.MyInfoUserAddressActivity;
import com.dordatra.android.controller.adapter.ProductSkuAdapter;
import com.dordatra.android.controller.custom.IosStyleDialog;
import com.dordatra.android.model.db.ShoppingCarManager;
import com.dordatra.android.model.entity.CartShopBean;
import com.dordatra.android.model.entity.ProductSkuBean;
import com.dordatra.android.model.entity.ShopPostageBean;
import com.dordatra.android.model.entity.UserAddress;
import com.dordatra.android.model.response.CreateOrderResult;
import com.dordatra.android.presenter.AddressPresenterImpl;
import com.dordatra.android.presenter.order.CartOrderPresenter;
import com.dordatra.android.presenter.order.CartOrderPresenterImpl;
import com.dordatra.android.utils.CommonUtils;
import com.dordatra.android.utils.EventTracker;
import com.dordatra.android.view.activity.AddressListView;
import com.dordatra.android.view.activity.CashierDeskActivity;
import com.dordatra.android.view.adapter.SettleOrderAdapter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class CreateOrderActivity extends BaseActivity implements AddressListView,CreateOrderView {

	private ListView productListView;

	private TextView totalPriceView;
	
	private TextView totalAwardView;

	private SettleOrderAdapter orderItemAdapter;

	private CartOrderPresenter presenter;
	/**
	 * Goods-only sums set in loadOrderData; freight is added only to the displayed text in
	 * showPostage, so totalPrice never includes postage, including when it is tracked on submit.
	 */
	private BigDecimal totalPrice,totalReturnKb;
	/**
	 * Read from the Intent and read again later to delete ordered SKUs from the cart and to find
	 * SKUs the chosen address cannot serve.
	 */
	private ArrayList<CartShopBean> shopSkuList;
	/**
	 * The dialog, its SKU list and its adapter are created together on the first
	 * unsupported-address response and reused afterwards.
	 */
	private Dialog addressDialog;
	private ListView skuListView;
	private ProductSkuAdapter skuDialogAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_create);
		setLeftBar(R.drawable.consume_back_btn, "", true);
		setTitleText(getString(R.string.confirm_order));

		productListView = (ListView) findViewById(R.id.list_view);
		orderItemAdapter = new SettleOrderAdapter(this);
		productListView.setAdapter(orderItemAdapter);

		totalPriceView = (TextView) findViewById(R.id.tv_total_price);
		totalAwardView = (TextView) findViewById(R.id.tv_total_award);

		findViewById(R.id.btn_submit).setOnClickListener(this);

		presenter = new CartOrderPresenterImpl(this, this);
		// Runs after the presenter is assigned because loadOrderData may call requestPostage,
		// which uses it.
		loadOrderData();
	}

	private void loadOrderData() {
		// Totals restart at zero, and nothing is shown or requested when the Intent has no
		// shopSkuList.
		totalPrice = new BigDecimal(0);
		totalReturnKb = new BigDecimal(0);
		shopSkuList = getIntent().getParcelableArrayListExtra("shopSkuList");
		UserAddress address = getIntent().getParcelableExtra("address");
		if (shopSkuList != null) {
			orderItemAdapter.setCartShops(shopSkuList);
			orderItemAdapter.setAddress(address);
			// With no address passed in, addresses load asynchronously and onAddresses requests
			// postage once it has picked one.
			if (address == null) {
				new AddressPresenterImpl(this, this).loadAddresses();
			}else{
				requestPostage();
			}
			for (CartShopBean item : shopSkuList) {
				List<ProductSkuBean> productSkuBeans = item.getProductSkuBeans();
				if (productSkuBeans == null) {
					continue;
				}
				for (ProductSkuBean productSkuBean : productSkuBeans) {
					// accumulate price and returned KB for each SKU
					BigDecimal numBD = new BigDecimal(productSkuBean.getNum());
					// Each unit price and KB value is rounded to two decimals before it is
					// multiplied by num, so rounding happens per unit; for example, a price of
					// 12.5 with num 3 adds 37.50.
					BigDecimal single_prices = new BigDecimal(productSkuBean.getPrice()).setScale(2, BigDecimal.ROUND_HALF_UP);
					BigDecimal single_price = single_prices.multiply(numBD).setScale(2, BigDecimal.ROUND_HALF_UP);
					totalPrice = totalPrice.add(single_price);
					totalPrice = totalPrice.setScale(2, BigDecimal.ROUND_HALF_UP);
					
					BigDecimal returnKbs = new BigDecimal(productSkuBean.getReturnKb()).setScale(2, BigDecimal.ROUND_HALF_UP);
					BigDecimal returnKb = returnKbs.multiply(numBD).setScale(2, BigDecimal.ROUND_HALF_UP);
					totalReturnKb = totalReturnKb.add(returnKb);
					totalReturnKb = totalReturnKb.setScale(2, BigDecimal.ROUND_HALF_UP);
				}
			}
			// Drops trailing zeros so 37.50 becomes 37.5; the label is built from doubleValue, so
			// it reads like "37.5" after the currency prefix.
			totalPrice = totalPrice.stripTrailingZeros();
			totalReturnKb = totalReturnKb.stripTrailingZeros();
			
			totalPriceView.setText(getString(R.string.rmb) + totalPrice.doubleValue());
			// A zero KB total clears the award label instead of showing zero.
			if(totalReturnKb.doubleValue()==0){
				totalAwardView.setText("");
			}else{
				totalAwardView.setText(String.format(getString(R.string.total_earn), totalReturnKb.doubleValue()+""));
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.btn_submit:
				submitOrder();
				// Tracked after submitOrder whether or not an order request was actually sent.
				EventTracker.trackEvent(this,"placeorderID",null);
				break;
			case R.id.layout_bar_left:
				showExitDialog();
				EventTracker.trackEvent(this,"order_backID",null);
				break;
		}
	}

	/**
	 * The left button tracks the choice and finishes the activity; the right button only dismisses
	 * the dialog and stays on the order.
	 */
	private void showExitDialog() {
		IosStyleDialog iosDialog = new IosStyleDialog(this);
		iosDialog.setTitleText(getString(R.string.order_exit_title));
		iosDialog.setLeftButton(R.string.leave, new IosStyleDialog.OnDialogClickListener() {

			@Override
			public void onClick2(Dialog dialog, View view) {
				dialog.dismiss();
				EventTracker.trackEvent(CreateOrderActivity.this,"leaveID",null);
				finish();
			}
		});
		iosDialog.setRightButton(R.string.continue_shopping, new IosStyleDialog.OnDialogClickListener() {

			@Override
			public void onClick2(Dialog dialog, View view) {
				dialog.dismiss();
				EventTracker.trackEvent(CreateOrderActivity.this,"continue_ShoppingID",null);
			}
		});
		iosDialog.show();
	}

	@Override
	public void onAddresses(List<UserAddress> addresses) {
		// A null or empty list leaves the adapter's address unchanged and requests no postage.
		if (addresses != null && addresses.size() > 0) {
			// prefer the address flagged "0" as default, otherwise the first one
			UserAddress address = null;
			for (UserAddress item : addresses) {
				if ("0".equals(item.getDefaultAddress())) {
					address = item;
					break;
				}
			}
			if (address == null) {
				address = addresses.get(0);
			}
			orderItemAdapter.setAddress(address);
			requestPostage();
		}
	}

	/**
	 * Must only run once the adapter holds an address, since its id is read directly.
	 */
	private void requestPostage() {
		presenter.loadPostage(orderItemAdapter.getAddress().getId(), orderItemAdapter.getSkuJson());
	}

	@Override
	public void showPostage(List<ShopPostageBean> postages) {
		orderItemAdapter.setPostages(postages);
		// Starts from the goods total, then adds each freight rounded to two decimals; for
		// example, 37.5 with freights 6 and 8.5 gives 52.00, which CommonUtils.scalePrice then
		// formats. A null list, as passed when no address remains, shows the goods total alone.
		BigDecimal sum = new BigDecimal(totalPrice.doubleValue());
		if (postages != null && postages.size() > 0) {
			for (ShopPostageBean postage : postages) {
				sum = sum.add(new BigDecimal(postage.getFreight()).setScale(2, BigDecimal.ROUND_HALF_UP)).setScale(2, BigDecimal.ROUND_HALF_UP);
			}
		}
		totalPriceView.setText(getString(R.string.rmb) + CommonUtils.scalePrice(sum.toPlainString()));
	}

	private void submitOrder() {
		UserAddress address = orderItemAdapter.getAddress();
		// Without an address, only a toast is shown: no request, no loading indicator and no
		// tracking.
		if (address == null) {
			Toast.makeText(this, R.string.address_empty, Toast.LENGTH_SHORT).show();
		} else {
			String skuJson = orderItemAdapter.getSkuJson();
			int[] skusItemId=orderItemAdapter.getItemIds();
			// The loading indicator stays until showCreateOrderResult or showUnsupportedAddress
			// hides it.
			showLoading(null);
			presenter.createCartOrder(address.getId(), skuJson,skusItemId);

			Properties properties=new Properties();
			properties.put("order_sum",totalPrice.toPlainString());
			EventTracker.trackEvent(this,"placeOrder_ID",properties);
		}
	}

	@Override
	public void showCreateOrderResult(CreateOrderResult createOrderResult) {
		hideLoading();
		// A null result only hides the loading indicator and leaves the user on this screen.
		if (createOrderResult != null) {
			Intent intent = new Intent(this, CashierDeskActivity.class);
			intent.putExtra("createOrderResult", createOrderResult);
			startActivity(intent);
			 // Cart cleanup runs after the cashier desk is started and deletes each shop's SKU
			 // list from local storage.
			 ShoppingCarManager shoppingCarManager = new ShoppingCarManager(this);
			for (CartShopBean shopSkuBean : shopSkuList) {
				shoppingCarManager.deleteProductSku(shopSkuBean.getProductSkuBeans());
			}
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void showUnsupportedAddress(List<Integer> errorSkuList) {
		hideLoading();
		if (addressDialog == null) {
			addressDialog = new Dialog(this, R.style.dialog_transparent);
			View view = LayoutInflater.from(this).inflate(R.layout.dialog_address_support, null);
			addressDialog.setContentView(view);
			view.findViewById(R.id.tv_update_address).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(CreateOrderActivity.this, MyInfoUserAddressActivity.class);
					intent.putExtra("selectAddress", true);
					// Request code 100 returns to onActivityResult, which settles the new address
					// and re-requests postage.
					startActivityForResult(intent, 100);
					addressDialog.dismiss();
				}
			});
			view.findViewById(R.id.tv_turn_back).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addressDialog.dismiss();
					finish();
				}
			});


			skuDialogAdapter = new ProductSkuAdapter(this);
			skuListView = (ListView) view.findViewById(R.id.list_view);
			skuListView.setAdapter(skuDialogAdapter);
		}

		// Collects, across every shop, the SKUs whose id appears in the server's error list.
		List<ProductSkuBean> transgressSkus = new ArrayList<>();
		for (CartShopBean cartShopBean : shopSkuList) {
			List<ProductSkuBean> productSkuBeans = cartShopBean.getProductSkuBeans();
			if (productSkuBeans != null) {
				for (ProductSkuBean productSkuBean : productSkuBeans) {
					if (errorSkuList.contains(productSkuBean.getSkuId())) {
						transgressSkus.add(productSkuBean);
					}
				}
			}
		}
		// the list shows at most two rows
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) skuListView.getLayoutParams();
		// Each row gets 85dp and the height is capped at two rows, so 3 SKUs give 170dp and the
		// rest scroll; an empty list gives height 0.
		int rowCount = transgressSkus.size() > 2 ? 2 : transgressSkus.size();
		layoutParams.height = CommonUtils.dpToPx(85.0f, this) * rowCount;
		skuListView.setLayoutParams(layoutParams);
		skuDialogAdapter.setSkus(transgressSkus);


		// Window attributes are changed after show(): the width becomes the screen width minus
		// 40dp, and the dialog is centred.
		addressDialog.show();
		Window window = addressDialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = getResources().getDisplayMetrics().widthPixels - CommonUtils.dpToPx(40.0f, this);
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog();
			// super.onKeyUp is skipped so the Activity's default back handling there does not run,
			// and leaving goes through the exit dialog.
			return false;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 100:
					// Request 100 either returns a picked address in "entity", or returns the
					// current address list in "list". In the list case, the earlier selection is
					// kept only if its id is still present.
					if (data != null) {
						UserAddress address = data.getParcelableExtra("entity");
						if (address != null) {
							orderItemAdapter.setAddress(address);
							requestPostage();
						} else {
							List<UserAddress> addresses = data.getParcelableArrayListExtra("list");
							UserAddress oldAddress = orderItemAdapter.getAddress();
							if (addresses != null && addresses.size() > 0) {
								if (oldAddress != null) {
									String addressId = oldAddress.getId();
									// A matching id swaps in the fresh copy of the address;
									// reaching the last index without a match sets null, which
									// then falls back to the first address. For example, old id
									// "7" with ids "3" and "5" ends on "3".
									for (int i = 0; i < addresses.size(); i++) {
										if (addressId.equals(addresses.get(i).getId())) {
											oldAddress = addresses.get(i);
											break;
										}
										if (i == addresses.size() - 1) {
											oldAddress = null;
										}
									}
								}
								if (oldAddress == null) {
									oldAddress = addresses.get(0);
								}
							} else {
								// A missing or empty list clears the address, and
								// showPostage(null) resets the total to the goods alone.
								oldAddress = null;
							}
							orderItemAdapter.setAddress(oldAddress);
							if (oldAddress != null) {
								requestPostage();
							} else {
								showPostage(null);
							}
						}
					}
					break;
				// Request 101 applies the returned entity directly and requests postage for it.
				case 101:
					if (data != null) {
						UserAddress address = data.getParcelableExtra("entity");
						orderItemAdapter.setAddress(address);
						requestPostage();
					}
					break;
			}
		}
	}

}
