/*
 * Detail screen for an account record, reached from the list for types 11 and 13.
 * requestBillDetail reads the "accountBean" extra and sends its id, type and order type with
 * session credentials to getUserAccountHisDetail, passing BillDetailCallback to the request.
 * showBillDetail fills in the amount, remark, name and time from a detail bean; it is
 * package-private, so classes in this package can call it.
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

/**
 * 我的快币——活动赠送快币账单
 *
 */
public class MyInfoActiveGainKbBillActivity extends BaseActivity {

	/**
	 * The list row's bean; showBillDetail reads its type rather than the detail bean's type.
	 */
	private UserAccountBean bill;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.myinfo_account_active_gain);
		
		setTitleText(getResources().getString(R.string.info));
		requestBillDetail();
		setLeftBar(R.drawable.consume_back_btn, "", true);
		
		applyDividerLine();
	}

	private void applyDividerLine() {
		findViewById(R.id.title_line).setBackgroundDrawable(DrawableLoader.getInstance().getDrawable("title_bottom_line"));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout_bar_left:
				finish();
				break;
		}
	}

	/**
	 * 请求账单详情数据
	 */
	private void requestBillDetail() {
		showLoading(null);
		// If the "accountBean" extra is missing, bill is null and the following getId call throws.
		bill = (UserAccountBean) getIntent().getParcelableExtra("accountBean");

		ApiRequest request = new ApiRequest(new BillDetailCallback(this));
		TreeMap<String, String> paramsMap = new TreeMap<String, String>();
		paramsMap.put("loginToken", UserSession.getInstance().getLoginToken(this));
		paramsMap.put("userId", UserSession.getInstance().getUserId(this));
		paramsMap.put("id", bill.getId());
		paramsMap.put("changeType", bill.getType());
		paramsMap.put("orderType", bill.getOrderType());
		request.send(paramsMap, "financeMaster/finance/getUserAccountHisDetail");
	}

	/**
	 * 显示账单详情数据
	 * @param detailBean 账单详情数据
	 */
	void showBillDetail(UserAccountBean detailBean){
		// szType "1" prefixes the plus string and "2" the minus string; any other value leaves the
		// amount text as the layout set it.
		if("1".equals(detailBean.getSzType())){
			((TextView) findViewById(R.id.number)).setText(getString(R.string.plus) + FormatUtils.formatMoney(detailBean.getMoney()));
		}else if("2".equals(detailBean.getSzType())){
			((TextView) findViewById(R.id.number)).setText(getString(R.string.minus) + FormatUtils.formatMoney(detailBean.getMoney()));
		}
		
		((TextView) findViewById(R.id.type)).setText(detailBean.getRemark());
		// Type 11 keeps the layout's label; any other type, such as 13, relabels the name row as
		// the winning number, and the detail name fills the value either way.
		if("11".equals(bill.getType())){
			((TextView) findViewById(R.id.active_name)).setText(detailBean.getDetailName());
		}else{
			((TextView) findViewById(R.id.name)).setText("中奖号码");
			((TextView) findViewById(R.id.active_name)).setText(detailBean.getDetailName());
		}
		((TextView) findViewById(R.id.active_time)).setText(FormatUtils.formatTime(detailBean.getCTime()));
		
	}
	
}
