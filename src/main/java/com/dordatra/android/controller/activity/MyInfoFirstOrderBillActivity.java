/*
 * Shows the detail of one account-history entry for a first-order bill. The UserAccountBean passed
 * in the intent supplies the id, type and order type for a detail request, together with the
 * session's token and user id. FirstOrderBillDetailListener handles the reply, and
 * showAccountDetail fills the signed amount, remark, consume name, detail name, base amount and
 * time.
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

public class MyInfoFirstOrderBillActivity extends BaseActivity {
	
	/**
	 * The warning is suppressed for the deprecated setBackgroundDrawable used in initTitleLine.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myinfo_account_first);
		setTitleText(getResources().getString(R.string.info));
		setLeftBar(R.drawable.consume_back_btn, "", true);
		this.loadAccountDetail();
		initTitleLine();
	}
	
	private void initTitleLine(){
		findViewById(R.id.title_line).setBackgroundDrawable(DrawableLoader.getInstance().getDrawable("title_bottom_line"));
	}

	@Override
	public void onClick(View view) {
		// Only the left bar closes the screen; other views' clicks are ignored.
		switch (view.getId()) {
		case R.id.layout_bar_left:
			this.finish();
			break;
		}
	}
	
	private void loadAccountDetail(){
		showLoading(null);
		// A missing "accountBean" extra makes this null, and the first getter below throws.
		UserAccountBean accountBean = (UserAccountBean) getIntent().getParcelableExtra("accountBean");
		ApiRequest request = new ApiRequest(new FirstOrderBillDetailListener(this));
		// The keys and endpoint match the exchange-bill detail request; only the listener that
		// handles the reply is different.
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
		// An szType other than "1" or "2" leaves the number view as it is. With "2", for example,
		// the text is the minus string followed by the formatted money.
		if("1".equals(accountBean.getSzType())){
			((TextView)findViewById(R.id.number)).setText(getString(R.string.plus)+ FormatUtils.formatAmount(accountBean.getMoney()));
		}else if("2".equals(accountBean.getSzType())){
			((TextView)findViewById(R.id.number)).setText(getString(R.string.minus)+ FormatUtils.formatAmount(accountBean.getMoney()));
		}
		((TextView)findViewById(R.id.type)).setText(accountBean.getRemark());
		((TextView)findViewById(R.id.first_type)).setText(accountBean.getConsumeName());
		((TextView)findViewById(R.id.first_name)).setText(accountBean.getDetailName());
		((TextView)findViewById(R.id.first_consumption)).setText(FormatUtils.formatAmount(accountBean.getBaseAmount()));
		((TextView)findViewById(R.id.first_time)).setText(FormatUtils.formatTime(accountBean.getCTime()));
	}

}
