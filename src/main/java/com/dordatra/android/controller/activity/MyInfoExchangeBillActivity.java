/*
 * Shows the detail of one account-history entry linked to an exchange order. onCreate sets up the
 * layout and title, then loadAccountDetail takes the UserAccountBean passed in the intent and
 * sends a detail request built from its id, type and order type plus the session's login token and
 * user id. ExchangeBillDetailListener receives the reply, and showAccountDetail writes the
 * returned bean into the text views. The left title-bar button closes the screen.
 */
package com.dordatra.android.controller.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.UserAccountBean;
import com.dordatra.android.model.network.ApiRequest;
import com.dordatra.android.session.UserSession;
import com.dordatra.android.util.DrawableLoader;
import com.dordatra.android.util.FormatUtils;

import java.util.TreeMap;

public class MyInfoExchangeBillActivity extends BaseActivity {
	
	/**
	 * The suppressed warning is for the deprecated setBackgroundDrawable call in initTitleLine.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myinfo_account_exchange);
		setTitleText(getResources().getString(R.string.info));
		this.loadAccountDetail();
		setLeftBar(R.drawable.consume_back_btn, "", true);
		initTitleLine();
	}
	
	private void initTitleLine(){
		findViewById(R.id.title_line).setBackgroundDrawable(DrawableLoader.getInstance().getDrawable("title_bottom_line"));
	}

	@Override
	public void onClick(View view) {
		// Only the left bar button is handled; clicks from any other view do nothing.
		switch (view.getId()) {
		case R.id.layout_bar_left:
			this.finish();
			break;
		}
	}
	
	private void loadAccountDetail(){
		// The loading indicator goes up before the request is sent, so it covers the whole wait
		// for the reply.
		showLoading(null);
		// If the intent has no "accountBean" extra, this is null and the getId call below throws a
		// NullPointerException.
		UserAccountBean accountBean = (UserAccountBean) getIntent().getParcelableExtra("accountBean");
		ApiRequest request = new ApiRequest(new ExchangeBillDetailListener(this));
		// A TreeMap keeps the parameters sorted by key: changeType, id, loginToken, orderType,
		// userId.
		TreeMap<String,String> params = new TreeMap<String, String>();
		params.put("loginToken", UserSession.getInstance().getLoginToken(this));
		params.put("userId", UserSession.getInstance().getUserId(this));
		params.put("id", accountBean.getId());
		params.put("changeType", accountBean.getType());
		params.put("orderType", accountBean.getOrderType());
		request.send(params, "financeMaster/finance/getUserAccountHisDetail");
	}
	
	// Called from the detail request's response listener.
	void showAccountDetail(UserAccountBean accountBean){
		// szType "1" prefixes the formatted amount with the plus string and "2" with the minus
		// string; any other value, including null, leaves the number view untouched.
		if("1".equals(accountBean.getSzType())){
			((TextView)findViewById(R.id.number)).setText(getString(R.string.plus)+ FormatUtils.formatAmount(accountBean.getMoney()));
		}else if("2".equals(accountBean.getSzType())){
			((TextView)findViewById(R.id.number)).setText(getString(R.string.minus)+ FormatUtils.formatAmount(accountBean.getMoney()));
		}
		((TextView)findViewById(R.id.type)).setText(accountBean.getRemark());
		((TextView)findViewById(R.id.seckilling_shop_info)).setText(accountBean.getDetailName());
		((TextView)findViewById(R.id.seckilling_monetary)).setText(accountBean.getOrderNo());
		// TextUtils.equals is null-safe, so a missing state matches no branch; unlisted states
		// such as "0" leave order_state unchanged, and states 5 to 7 use inline text instead of
		// string resources.
		if(TextUtils.equals("-1", accountBean.getOrderState()))
			((TextView)findViewById(R.id.order_state)).setText(getString(R.string.past_due));
		else if(TextUtils.equals("1", accountBean.getOrderState()))
			((TextView)findViewById(R.id.order_state)).setText(getString(R.string.un_consignment));
		else if(TextUtils.equals("2", accountBean.getOrderState()))
			((TextView)findViewById(R.id.order_state)).setText(getString(R.string.consignment));
		else if(TextUtils.equals("3", accountBean.getOrderState()))
			((TextView)findViewById(R.id.order_state)).setText(getString(R.string.acknowledged));
		else if(TextUtils.equals("4", accountBean.getOrderState()))
			((TextView)findViewById(R.id.order_state)).setText(getString(R.string.deleted));
		else if(TextUtils.equals("5", accountBean.getOrderState()))
			((TextView)findViewById(R.id.order_state)).setText("退换货处理中");
		else if(TextUtils.equals("6", accountBean.getOrderState()))
			((TextView)findViewById(R.id.order_state)).setText("退换货处理完成");
		else if(TextUtils.equals("7", accountBean.getOrderState()))
			((TextView)findViewById(R.id.order_state)).setText("退换货无效");
		((TextView)findViewById(R.id.second_time)).setText(FormatUtils.formatTime(accountBean.getCTime()));
	}

}
