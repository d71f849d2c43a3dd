/*
 * Shows the signed amount, remark and time of one account-history entry. onCreate sends the entry
 * from the intent's "accountBean" to getUserAccountHisDetail with the session's login token and
 * user id. RegisterBillCallback, built with this activity, takes the reply, and showAccountDetail
 * fills the views from a bean. The back bar finishes the activity.
 */
package com.dordatra.android.controller.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.UserAccountBean;
import com.dordatra.android.model.network.ApiRequest;
import com.dordatra.android.session.UserSession;
import com.dordatra.android.util.DrawableLoader;
import com.dordatra.android.util.FormatUtils;

import java.util.TreeMap;

public class MyInfoRegisterBillActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myinfo_account_register);
		setTitleText(getResources().getString(R.string.info));
		loadAccountDetail();
		setLeftBar(R.drawable.consume_back_btn, "", true);
		initTitleLine();
	}
	
	private void initTitleLine() {
		findViewById(R.id.title_line).setBackgroundDrawable(
				DrawableLoader.getInstance().loadDrawable("title_bottom_line"));
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout_bar_left:
			finish();
			break;

		default:
			break;
		}
	}
	
	private void loadAccountDetail() {
		showLoading(null);
		// The intent must carry a UserAccountBean under "accountBean", or the bean is null and the
		// getId call below throws.
		UserAccountBean bean = (UserAccountBean) getIntent().getParcelableExtra("accountBean");
		ApiRequest request = new ApiRequest(new RegisterBillCallback(this));
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("loginToken", UserSession.getInstance().getLoginToken(this));
		params.put("userId", UserSession.getInstance().getUserId(this));
		params.put("id", ((UserAccountBean) bean).getId());
		params.put("changeType", ((UserAccountBean) bean).getType());
		params.put("orderType", ((UserAccountBean) bean).getOrderType());
		request.request(params, "financeMaster/finance/getUserAccountHisDetail");
	}
	
	
	@Override
	protected void onResume() {
		// Only defers to the base class; nothing reloads on resume, so the detail is fetched once
		// for each creation.
		super.onResume();
		
	}
	

	void showAccountDetail(UserAccountBean accountBean) {

		// szType "1" adds the plus string before the formatted amount and "2" the minus string;
		// any other value leaves the number view as laid out.
		if ("1".equals(accountBean.getSzType())) {
			//判断是加币还是减币
			((TextView) findViewById(R.id.number))
			.setText(getString(R.string.plus) + 
					FormatUtils.formatMoney(accountBean.getMoney()));
		} else if ("2".equals(accountBean.getSzType())) {
			((TextView) findViewById(R.id.number))
			.setText(getString(R.string.minus) + 
					FormatUtils.formatMoney(accountBean.getMoney()));
		}
		
		((TextView) findViewById(R.id.type)).setText(accountBean.getRemark());
		((TextView) findViewById(R.id.register_time))
			.setText(FormatUtils.formatTime(accountBean.getCTime()));
	}
}
