/*
 * Fetches and shows the detail of one account history entry, identified by the UserAccountBean
 * parcelable passed as accountBean. loadBillDetail shows a loading indicator, sends the entry's
 * id, type and order type to getUserAccountHisDetail and hides the indicator in both callbacks; on
 * success showBillDetail writes the signed amount, remark, name, base amount, percent, order
 * number, state and time into fixed text views.
 */
package com.dordatra.android.controller.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dodola.rocoo.Hack;
import com.dordatra.android.R;
import com.dordatra.android.model.entity.UserAccountBean;
import com.dordatra.android.model.network.ApiCallback;
import com.dordatra.android.model.network.ApiRequest;
import com.dordatra.android.session.UserSession;
import com.dordatra.android.util.DrawableLoader;
import com.dordatra.android.util.FormatUtils;
import com.dordatra.android.utils.Logger;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyInfoSmallMoneyBillActivity extends BaseActivity {
	public MyInfoSmallMoneyBillActivity() {
		// Reference to the Rocoo hotfix Hack class
		Class<Hack> hackClass = Hack.class;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myinfo_account_smallmoney);
		setTitleText(getResources().getString(R.string.info));
		loadBillDetail();
		setLeftBar(R.drawable.consume_back_btn, "", true);
		initTitleLine();
	}
	
	private void initTitleLine() {
		findViewById(R.id.title_line).setBackgroundDrawable(
				DrawableLoader.getInstance().getDrawable("title_bottom_line"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_bar_left:
			finish();
			break;
		}
	}

	private void loadBillDetail() {
		showLoading(null);
		// The accountBean extra must be present, because its id, type and order type become the
		// request parameters below.
		UserAccountBean accountBean = getIntent().getParcelableExtra(
				"accountBean");
		ApiRequest apiRequest = new ApiRequest(new ApiCallback() {
			@Override
			public void onError(Exception e) {
				hideLoading();
				Toast.makeText(MyInfoSmallMoneyBillActivity.this,
						R.string.network_timeout, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResult(int code, String resultJson) {
				hideLoading();
				// Code 100 means the request went through; status 1 then carries the detail object
				// in data, otherwise errorMessage is shown. Other codes show the raw body.
				if (code == 100) {
					try {
						JSONObject result = new JSONObject(resultJson);
						if (result.getInt("status") == 1) {
							JSONObject data = result.getJSONObject("data");
							UserAccountBean bean = new UserAccountBean(data);
							showBillDetail(bean);
						} else {
							String error = result.getString("errorMessage");
							Toast.makeText(MyInfoSmallMoneyBillActivity.this,
									error, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						// A malformed body is only logged, leaving the views as laid out.
						Logger.d(e.getMessage());
					}
				} else {
					Toast.makeText(MyInfoSmallMoneyBillActivity.this,
							resultJson, Toast.LENGTH_SHORT).show();
				}
			}
		});
		TreeMap<String, String> data = new TreeMap<String, String>();
		data.put("loginToken",
				UserSession.getInstance().getLoginToken(MyInfoSmallMoneyBillActivity.this));
		data.put("userId",
				UserSession.getInstance().getUserId(MyInfoSmallMoneyBillActivity.this));
		data.put("id", accountBean.getId());
		data.put("changeType", accountBean.getType());
		data.put("orderType", accountBean.getOrderType());
		apiRequest.request(data, "financeMaster/finance/getUserAccountHisDetail");
	}

	private void showBillDetail(UserAccountBean bean) {
		// szType "1" prefixes the plus string and "2" the minus string to the formatted money; any
		// other value leaves the number view unchanged.
		if ("1".equals(bean.getSzType())) {
			((TextView) findViewById(R.id.number)).setText(getString(R.string.plus)
					+ FormatUtils.formatAmount(bean.getMoney()));
		} else if ("2".equals(bean.getSzType())) {
			((TextView) findViewById(R.id.number)).setText(getString(R.string.minus)
					+ FormatUtils.formatAmount(bean.getMoney()));
		}
		((TextView) findViewById(R.id.type)).setText(bean.getRemark());
		((TextView) findViewById(R.id.small_shop)).setText(bean.getDetailName());
		((TextView) findViewById(R.id.small_draw_base)).setText(
				getString(R.string.rmb) + bean.getBaseAmount());
		((TextView) findViewById(R.id.small_winning_multiple)).setText(bean
				.getPercent());
		((TextView) findViewById(R.id.small_serial_number)).setText(bean.getOrderNo());
		// orderState must parse as an int; only states 1 to 3 set a small_state text, and any
		// other number leaves it as laid out.
		switch (Integer.parseInt(bean.getOrderState())) {
		case 1:
			((TextView) findViewById(R.id.small_state)).setText(getString(R.string.un_consignment));
			break;
		case 2:
			((TextView) findViewById(R.id.small_state)).setText(getString(R.string.consignment));
			break;
		case 3:
			((TextView) findViewById(R.id.small_state)).setText(getString(R.string.acknowledged));
			break;
		}
		((TextView) findViewById(R.id.small_time)).setText(FormatUtils.formatTime(bean
				.getCTime()));
	}
}
