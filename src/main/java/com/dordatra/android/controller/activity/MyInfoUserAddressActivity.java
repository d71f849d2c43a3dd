/*
 * Lists the user's saved addresses, loaded from getAddressByUserId on create and on
 * pull-to-refresh. Adapter row actions either make an address the default, moving it to the top
 * once the server confirms, or delete it after a confirmation dialog, removing the row on success.
 * With the "selectAddress" extra set, tapping a row returns that address as the "entity" result.
 * Leaving through the back bar or the back key returns the adapter's current list under "list".
 * The add buttons open MyInfoUpdateAddressActivity with no address, so it starts in add mode.
 */
package com.dordatra.android.controller.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dordatra.android.R;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.controller.adapter.AddressAdapter;
import com.dordatra.android.controller.custom.MyAlertDialog;
import com.dordatra.android.controller.custom.RefreshListView;
import com.dordatra.android.model.entity.UserAddress;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class MyInfoUserAddressActivity extends BaseActivity {

	private AddressAdapter adapter;
	private RefreshListView listView;
	private LinearLayout emptyLayout;
	private AddressAdapter.OnAddressActionListener adapterListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myinfo_useraddress);
		initViews();
	}

	private void initViews() {
		setLeftBar(R.drawable.consume_back_btn, "", true);
		setRightBar(0, getString(R.string.add_address), true);
		if (getIntent().getBooleanExtra("selectAddress", false)) {
			setTitle(R.string.select_address);
		} else {
			setTitle(R.string.address_manage);
		}

		emptyLayout = (LinearLayout) findViewById(R.id.layout_empty);
		findViewById(R.id.btn_page).setOnClickListener(this);

		listView = (RefreshListView) findViewById(R.id.myinfo_addressList);
		listView.setRefreshModes(true, false);
		// onLoadMore below is empty; only onRefresh reloads the list.
		listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadAddresses();
			}

			@Override
			public void onLoadMore() {
			}
		});
		adapter = new AddressAdapter(this);
		adapter.setListener(new AddressAdapter.OnAddressActionListener() {
			@Override
			public void onAddressAction(boolean delete, int position) {
				if(delete){
					confirmDelete(position);
				}else{
					setDefaultAddress(position);
				}
			}
		});
		listView.setAdapter(adapter);
		loadAddresses();

		// 选择地址事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
				if(getIntent().getBooleanExtra("selectAddress", false)){
					Intent intent = new Intent();
					// The click position is shifted down by one before indexing the adapter, so
					// tapping list row 1 returns adapter item 0. Outside select mode a tap does
					// nothing.
					intent.putExtra("entity", adapter.getAddress(position-1));
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}

	private void setDefaultAddress(final int position) {
		showLoading(null);
		ApiClient client = new ApiClient(new ApiClient.ResultCallback() {
			@Override
			public void onResult(JsonResponse json) {
				hideLoading();
				if(json != null && json.isSuccess()){
					// The list is reordered only after the server accepts; a failure leaves it as
					// is, with no message.
					adapter.moveToTop(position);
				}
			}
		});
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("loginToken", SharedPrefs.getInstance().getLoginToken(this));
		params.put("userId", SharedPrefs.getInstance().getUserId(this));
		params.put("addressId", adapter.getAddress(position).getId());
		client.postForm(params, "userCenter/user/v4.0/setDefaultAddress");
	}


	private void confirmDelete(final int position) {
		MyAlertDialog alertDialog = new MyAlertDialog(this);
		alertDialog.setMessage(R.string.is_receivingl);
		alertDialog.setLeftButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int which) {
					dialog.dismiss();
					}
				});

		alertDialog.setRightButton(R.string.btntext_delete,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						// The request starts before the dialog closes and uses the position
						// captured when the dialog was opened.
						deleteAddress(position);
						dialog.dismiss();
					}
				});

		alertDialog.setCloseVisible(false);
		alertDialog.show();
	}

	private void deleteAddress(final int position) {
		showLoading(null);
		ApiClient client = new ApiClient(new ApiClient.ResultCallback() {
			@Override
			public void onResult(JsonResponse json) {
				hideLoading();
				if(json != null && json.isSuccess()){
					adapter.removeAddress(position);
					// Removing the last row swaps in the empty layout.
					if(adapter.getCount() == 0){
						listView.setEmptyView(emptyLayout);
					}
					Toast.makeText(MyInfoUserAddressActivity.this, R.string.delete_address_success, Toast.LENGTH_SHORT).show();
				}
			}
		});
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("loginToken", SharedPrefs.getInstance().getLoginToken(this));
		params.put("userId", SharedPrefs.getInstance().getUserId(this));
		params.put("addressId", adapter.getAddress(position).getId());
		client.postForm(params, "userCenter/user/v4.0/deleteAddress");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_bar_left:
			finishWithSelection();
			break;

		case R.id.btn_page:
		case R.id.layout_bar_right:
			// No "userAddress" extra is added, so the editor opens in add mode.
			Intent intent = new Intent(this, MyInfoUpdateAddressActivity.class);
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
		}
	}

	private void loadAddresses() {
		ApiClient client = new ApiClient(new ApiClient.ResultCallback() {
			@Override
			public void onResult(JsonResponse json) {
				hideLoading();
				// Runs for every response, including null, so the pull indicator stops whatever
				// the outcome.
				listView.finishRefresh();

				if(json != null){
					if(json.isSuccess()){
						List<UserAddress> list = json.getList("data", new UserAddress());

						adapter.setAddresses(list);
						// A null list and an empty list both show the empty layout.
						if(list == null || list.size() == 0){
							listView.setEmptyView(emptyLayout);
						}
					}else{
						Toast.makeText(MyInfoUserAddressActivity.this, json.getMsg(), Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("loginToken", SharedPrefs.getInstance().getLoginToken(this));
		params.put("userId", SharedPrefs.getInstance().getUserId(this));
		client.getForm(params, "userCenter/user/v4.0/getAddressByUserId");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		adapter.releaseDrawables();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the key-down of a back press builds the result; super.onKeyDown still runs
		// afterwards.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			finishWithSelection();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void finishWithSelection() {
		Intent intent = new Intent();
		// The caller receives the adapter's current list, after any deletes or reordering.
		intent.putParcelableArrayListExtra("list", (ArrayList)adapter.getAddresses());
		setResult(RESULT_OK, intent);
		finish();
	}
}
