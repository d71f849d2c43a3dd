/*
 * Adds a new delivery address or edits an existing one, depending on whether a UserAddress arrived
 * in the launching intent's "userAddress" extra. The form is filled from that address. A city
 * popup writes the chosen label and city id into cityText and cityId, and the save button runs
 * validateAndSubmit, which posts to insertOrUpdateAddr through saveAddress. In add mode the bottom
 * row toggles defaultFlag; in edit mode it asks for confirmation and then posts deleteAddress.
 * Results reach the caller through the static AddressListener set by setListener and, for saves,
 * also through setResult with the returned entity.
 */
package com.dordatra.android.controller.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordatra.android.R;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.controller.custom.CityPicker;
import com.dordatra.android.controller.custom.MyAlertDialog;
import com.dordatra.android.model.entity.UserAddress;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.utils.CommonUtils;

import java.util.TreeMap;
import skin.support.content.res.SkinCompatResources;

public class MyInfoUpdateAddressActivity extends BaseActivity {

	private EditText receiverEdit;
	private EditText phoneEdit;
	private TextView cityText;
	private EditText addrDetailEdit;
	private TextView deleteText;
	private LinearLayout deleteLayout;
	private PopupWindow cityPopup;

	/**
	 * Pending picker choice, held until the user confirms, so closing the popup leaves cityText
	 * and cityId unchanged.
	 */
	private String selectedCity;
	private String selectedCityId;
	/**
	 * City id sent with a save. It comes from the existing address in edit mode, or from
	 * selectedCityId when the popup is confirmed, so it stays in step with cityText.
	 */
	private String cityId;

	/**
	 * Static, so one listener serves every instance of this screen and stays set until setListener
	 * replaces it.
	 */
	private static AddressListener listener;
	/**
	 * Row index passed back through onAddressUpdated and onAddressDeleted; it is 0 when the extra
	 * is missing.
	 */
	private int position;
	private UserAddress address;

	private Drawable tickDrawable;
	private Drawable unselectedDrawable;
	/**
	 * Toggled between 0 and 1 in add mode only. 0 shows the tick icon, and the current value is
	 * sent as "default" for a new address.
	 */
	private int defaultFlag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myinfo_update_address);
		initViews();
	}

	private void initViews() {
		setLeftBar(R.drawable.consume_back_btn, "", true);
		setRightBar(0, "保存", true);
		deleteText = (TextView)findViewById(R.id.delete);
		deleteLayout = (LinearLayout) findViewById(R.id.layout_del);
		findViewById(R.id.layout_del).setOnClickListener(this);
		tickDrawable = SkinCompatResources.getInstance().getDrawable(R.drawable.add_tick);
		unselectedDrawable = SkinCompatResources.getInstance().getDrawable(R.drawable.add_unselected);
		// setCompoundDrawables draws nothing without bounds, so both icons get their intrinsic
		// size here before updateDefaultIcon uses them.
		tickDrawable.setBounds(0, 0, tickDrawable.getIntrinsicWidth(), tickDrawable.getIntrinsicHeight());
		unselectedDrawable.setBounds(0, 0, unselectedDrawable.getIntrinsicWidth(), unselectedDrawable.getIntrinsicHeight());

		position = getIntent().getIntExtra("position",0);
		address = getIntent().getParcelableExtra("userAddress");
		// No address extra means add mode: the bottom row becomes a default-address toggle on a
		// gray background instead of a red delete action.
		if(address == null){
			setTitle(R.string.add_useraddress);
			deleteText.setText(getString(R.string.default_address));
			deleteText.setTextColor(SkinCompatResources.getInstance().getColor(R.color.color_primary));
			updateDefaultIcon();
			deleteLayout.setBackgroundColor(SkinCompatResources.getInstance().getColor(R.color.window_bg_gray));
		} else {
			setTitle(R.string.updateuseraddress);
			deleteText.setTextColor(SkinCompatResources.getInstance().getColor(R.color.address_delete_red));
			deleteText.setText(getString(R.string.delete));
			deleteLayout.setBackgroundColor(SkinCompatResources.getInstance().getColor(R.color.white));
		}

		findViewById(R.id.showSelectCity).setOnClickListener(this);
		receiverEdit = (EditText) findViewById(R.id.myinfo_updateReceiver);
		phoneEdit = (EditText) findViewById(R.id.myinfo_updatePhoneNum);
		cityText = (TextView) findViewById(R.id.myinfo_updateCityName);
		addrDetailEdit = (EditText) findViewById(R.id.myinfo_updateAddrDetail);
		// Edit mode prefills every field and takes cityId from the address, so saving without
		// opening the picker keeps the original city.
		if(address != null){
			deleteText.setClickable(true);
			receiverEdit.setText(address.getReceiver());
			phoneEdit.setText(address.getPhoneNum());
			cityText.setText(address.getCityName());
			addrDetailEdit.setText(address.getAddrDetail());
			cityId = address.getCityId();
		}
	}

	private void updateDefaultIcon() {
		if (defaultFlag == 0) {
			deleteText.setCompoundDrawables(tickDrawable, null, null, null);
		} else {
			deleteText.setCompoundDrawables(unselectedDrawable, null, null, null);
		}
	}

	@Override
	public void onClick(android.view.View v) {
		switch (v.getId()) {
		case R.id.layout_bar_left:
			finish();
			break;
		case R.id.layout_bar_right:
			// A new address sends the user's defaultFlag and no id; an existing one is sent with
			// its id and a default value of 1.
			if (address == null) {
				validateAndSubmit(null, defaultFlag);
			} else if (address != null) {
				validateAndSubmit(address.getId(), 1);
			}
			break;
		case R.id.showSelectCity:
			hideKeyboard();
			// Tapping the city row while the popup is open closes it instead of building a second
			// popup.
			if (cityPopup != null && cityPopup.isShowing()) {
				cityPopup.dismiss();
				return;
			}
			// Sets CityPicker's static flag only when the stored value is exactly "true"; nothing
			// here clears it.
			if ("true".equals(SharedPrefs.getInstance().getString(this,
					"sql_success"))) {
				CityPicker.sqlSuccess = true;
			}
			showCityPicker();
			break;
		case R.id.selected_address:
			// Confirming copies the picked label and its city id together.
			cityText.setText(selectedCity);
			cityId = selectedCityId;
			cityPopup.dismiss();
			break;
		case R.id.close_pop:
			cityPopup.dismiss();
			break;
		// This row has two roles. In edit mode it confirms deletion; in add mode it flips
		// defaultFlag 0→1→0 and redraws the icon.
		case R.id.layout_del:
			if (address != null) {
				MyAlertDialog alertDialog = new MyAlertDialog(this);
				alertDialog.setMessage(R.string.delete_address);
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
								deleteAddress();
							}
						});
				alertDialog.show();
			} else {
				if (defaultFlag == 0) {
					defaultFlag = 1;
				} else {
					defaultFlag = 0;
				}
				updateDefaultIcon();
			}
			break;
		}
	}

	/**
	 * Builds a new popup each time. It seeds selectedCity and selectedCityId from the picker's defaults so
	 * that confirming without scrolling still yields a value.
	 */
	private void showCityPicker() {
		View contentView = View.inflate(this, R.layout.dialog_selected_city,
				null);
		CityPicker cp = (CityPicker) contentView.findViewById(R.id.citypicker);
		selectedCity = cp.getDefaultStr();
		selectedCityId = cp.getDefaultCode();
		// Each scroll rebuilds the label with single spaces, so province A, city B and district C
		// give "A B C", and replaces the pending code.
		cp.setOnSelectingListener(new CityPicker.OnSelectingListener() {

			@Override
			public void onSelecting(boolean selected, String province, String city,
						  String district, String cityCode) {
				selectedCity = province + " " + city + " " + district;
				selectedCityId = cityCode;
			}
		});
		// Confirm and close_pop route back through onClick, where confirm copies the pending
		// values; the close view only dismisses.
		contentView.findViewById(R.id.selected_address).setOnClickListener(this);
		contentView.findViewById(R.id.close_pop).setOnClickListener(this);
		contentView.findViewById(R.id.close).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						cityPopup.dismiss();
					}
				});
		cityPopup = new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		cityPopup.setAnimationStyle(R.style.pop_anim_style);
		// A background drawable together with outside-touchable lets a touch outside the popup
		// dismiss it, and focusable lets the popup take key events.
		cityPopup.setBackgroundDrawable(new BitmapDrawable());
		cityPopup.setOutsideTouchable(true);
		cityPopup.setFocusable(true);
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.layout_bar);
		// Anchored below the title bar, so the full-size popup opens under it.
		cityPopup.showAsDropDown(rl);
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the phone field's window token; the token belongs to the window, so any view in it
		// would serve.
		imm.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
	}

	/**
	 * Reached only from the edit-mode dialog, so address is non-null when its id is read below.
	 */
	private void deleteAddress() {
		showLoading(null);
		ApiClient client = new ApiClient(new ApiClient.ResultCallback() {
			@Override
			public void onResult(JsonResponse jsonResponse) {
				hideLoading();
				// On success the caller learns which row went away before the screen closes. A
				// failed or null response only hides the loading dialog and keeps the screen open.
				if (jsonResponse != null && jsonResponse.isSuccess()) {
					if (listener != null) {
						listener.onAddressDeleted(position);
					}
					Toast.makeText(MyInfoUpdateAddressActivity.this,
							R.string.delete_address_success,
							Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		});
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("loginToken", SharedPrefs.getInstance()
				.getLoginToken(this));
		params.put("userId", SharedPrefs.getInstance().getUserId(this));
		params.put("addressId", address.getId());
		client.postForm(params, "userCenter/user/v4.0/deleteAddress");
	}

	private void validateAndSubmit(String id, int defaultAddr) {
		// Checks run in order and stop at the first failure, so only one toast appears. All four
		// fields empty reuses the empty-city message.
		if (TextUtils.isEmpty(receiverEdit.getText().toString())
				&& TextUtils.isEmpty(phoneEdit.getText().toString())
				&& TextUtils.isEmpty(cityText.getText().toString())
				&& TextUtils.isEmpty(addrDetailEdit.getText().toString())) {
			Toast.makeText(this,
					getString(R.string.user_address_none),
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(receiverEdit.getText().toString())) {
			Toast.makeText(this,
					getString(R.string.user_receiver_name),
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
			Toast.makeText(this,
					getString(R.string.user_phone_none),
					Toast.LENGTH_SHORT).show();
		} else if (!CommonUtils.isPhoneNumber(phoneEdit.getText().toString())) {
			// A duration of 0 equals Toast.LENGTH_SHORT.
			Toast.makeText(this, R.string.ple_input_correct_phone_number,
					0).show();
		} else if (TextUtils.isEmpty(cityText.getText().toString())) {
			Toast.makeText(this,
					getString(R.string.user_address_none),
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(addrDetailEdit.getText().toString())) {
			Toast.makeText(this,
					getString(R.string.user_receiver_address),
					Toast.LENGTH_SHORT).show();
		} else if (addrDetailEdit.getText().toString().length() >= 30) {
			Toast.makeText(this,
					getString(R.string.user_receiver_length30),
					Toast.LENGTH_SHORT).show();
		} else {
			// The loading dialog shown here is hidden in saveAddress's callback, whatever the
			// response.
			showLoading(null);
			saveAddress(id, defaultAddr);
		}
	}

	private void saveAddress(String addressId, int defaultAddr) {
		ApiClient client = new ApiClient(new ApiClient.ResultCallback() {
			@Override
			public void onResult(JsonResponse json) {
				hideLoading();
				// A null response leaves the screen open with no message; a non-success response
				// shows the server's message.
				if (json != null) {
					if (json.isSuccess()) {
						if (address == null) {
							Toast.makeText(MyInfoUpdateAddressActivity.this,
									R.string.save_address_success,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(MyInfoUpdateAddressActivity.this,
									R.string.update_address_success,
									Toast.LENGTH_SHORT).show();
						}
						// The returned "data" entity goes to the listener, with defaultAddr for
						// additions and position for edits. It also goes to the activity result
						// under the "entity" extra.
						UserAddress entity = json.getObject("data", new UserAddress());
						if (listener != null) {
							if (address == null) {
								listener.onAddressAdded(entity, defaultAddr);
							} else if (address != null) {
								listener.onAddressUpdated(entity, position);
							}
						}
						Intent intent = new Intent();
						intent.putExtra("entity", entity);
						setResult(RESULT_OK, intent);
						finish();
					} else {
						Toast.makeText(MyInfoUpdateAddressActivity.this,
								json.getMsg(), Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("loginToken", SharedPrefs.getInstance()
				.getLoginToken(this));
		params.put("userId", SharedPrefs.getInstance().getUserId(this));
		params.put("receiver", receiverEdit.getText().toString());
		params.put("phoneNum", phoneEdit.getText().toString());
		params.put("cityName", cityText.getText().toString());
		params.put("addrDetail", addrDetailEdit.getText().toString());
		params.put("cityId", cityId);
		// The "id" field is sent only in edit mode.
		if (addressId != null) {
			params.put("id", addressId);
		}
		// Sent as text, e.g. "0" or "1".
		params.put("default", "" + defaultAddr);
		client.postForm(params, "userCenter/user/v4.0/insertOrUpdateAddr");
	}

	// 设置地址变更监听器
	public static void setListener(AddressListener listener) {
		MyInfoUpdateAddressActivity.listener = listener;
	}

	/**
	 * Callbacks fired from the save and delete responses before this screen finishes.
	 */
	public interface AddressListener {
		public void onAddressAdded(UserAddress entity, int defaultAddr);
		public void onAddressUpdated(UserAddress entity, int position);
		public void onAddressDeleted(int position);
	}
}
