/*
 * Shows the detail of one account-history entry. onCreate shows the loading state and reads the
 * UserAccountBean passed in the intent. It posts that entry's id, change type and order type, with
 * the session's login token and user id, to getUserAccountHisDetail. The reply goes to
 * IntegralBillCallback, which is built with this activity. showAccountDetail writes a bean's sign,
 * amount, remark, name, base amount, ratio, order number, order state and time into the layout's
 * text views, and the back bar finishes the activity.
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

public class MyInfoIntegralToMoneyBillActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.myinfo_account_tomoney);
		setTitleText(getResources().getString(R.string.info));
		setLeftBar(R.drawable.consume_back_btn, "", true);
		loadAccountDetail();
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
		// The starting intent must carry a UserAccountBean under "accountBean"; with none the bean
		// is null and the getId call below throws.
		UserAccountBean bean = (UserAccountBean) getIntent().getParcelableExtra("accountBean");
		ApiRequest request = new ApiRequest(new IntegralBillCallback(this));
		// A TreeMap keeps the parameters sorted by key, so ApiRequest receives them in the same
		// order whatever order they were put in.
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("loginToken", UserSession.getInstance().getLoginToken(this));
		params.put("userId", UserSession.getInstance().getUserId(this));
		params.put("id", ((UserAccountBean) bean).getId());
		params.put("changeType", ((UserAccountBean) bean).getType());
		params.put("orderType", ((UserAccountBean) bean).getOrderType());
		request.request(params, "financeMaster/finance/getUserAccountHisDetail");
	}
	
	void showAccountDetail(UserAccountBean accountBean) {

		// szType "1" puts the plus string before the formatted amount and "2" puts the minus
		// string; any other value leaves the number view as the layout set it.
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

		((TextView) findViewById(R.id.to_money_transfer_in)).setText(accountBean.getDetailName());
		((TextView) findViewById(R.id.to_money_number)).setText(accountBean.getBaseAmount());
		//赠送（兑换）比例
		((TextView) findViewById(R.id.to_money_proportion)).setText(accountBean.getPercent());
	
		//加上订单编号
		((TextView) findViewById(R.id.to_money_order)).setText(accountBean.getOrderNo());
		
		//订单状态
		switch (Integer.parseInt(accountBean.getOrderState())) {
		// to_money_transfer_in already holds the detail name; order states 1, 2 and 3 overwrite it
		// with a status string, and any other number keeps the name. getOrderState must parse as
		// an int, or Integer.parseInt throws NumberFormatException, for example on null or "1a".
		case 1:
			((TextView) findViewById(R.id.to_money_transfer_in))
				.setText(getString(R.string.un_consignment));
			break;
			
		case 2:
			((TextView) findViewById(R.id.to_money_transfer_in))
				.setText(getString(R.string.consignment));
			break;

		case 3:
			((TextView) findViewById(R.id.to_money_transfer_in))
				.setText(getString(R.string.acknowledged));
			break;
		}
		
		//时间
		((TextView) findViewById(R.id.to_money_time)).setText(FormatUtils.formatTime(accountBean.getCTime()));
	}
}
