/*
 * Shows the details of one account transaction. onCreate calls loadDetail, which shows loading and
 * asks the server for the detail using the id, change type and order type of the UserAccountBean
 * passed as "accountBean". BillDetailCallback2 handles the reply. showBill then fills the amount
 * with a sign chosen from szType, plus the remark, detail name, base amount and time.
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
 * 消费账单详情页面
 *
 */
public class MyInfoConsumeBillActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myinfo_account_consume);
		setTitleText(getResources().getString(R.string.info));
		loadDetail();
		setLeftBar(R.drawable.consume_back_btn, "", true);
		initViews();
	}

	private void initViews() {
		findViewById(R.id.title_line).setBackgroundDrawable(DrawableLoader.getInstance().getDrawable("title_bottom_line"));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout_bar_left:
			finish();
			break;
		}
	}

    /**
     * 加载详细交易账单界面
     */
	private void loadDetail() {
		showLoading(null);
		// The extra must be present, since its getters are called without a null check.
		UserAccountBean bean =  getIntent().getParcelableExtra("accountBean");
		ApiRequest request = new ApiRequest(new BillDetailCallback2(this));
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("loginToken", UserSession.getInstance().getLoginToken(this));
		params.put("userId", UserSession.getInstance().getUserId(this));
		params.put("id", bean.getId());
		params.put("changeType", bean.getType());
		params.put("orderType", bean.getOrderType());
		request.send(params, "financeMaster/finance/getUserAccountHisDetail");
	}

    /**
     * 展示详细账单
     * @param bean 用户账单实体
     */
	void showBill(UserAccountBean bean) {
		// szType "1" prefixes the plus string and "2" the minus string to the formatted money; any
		// other value leaves the number view as the layout set it.
		if("1".equals(bean.getSzType())){
			((TextView) findViewById(R.id.number)).setText(getString(R.string.plus)+FormatUtils.formatMoney(bean.getMoney()));
		}else if ("2".equals(bean.getSzType())) {
			((TextView) findViewById(R.id.number)).setText(getString(R.string.minus)+FormatUtils.formatMoney(bean.getMoney()));
		}
		((TextView) findViewById(R.id.type)).setText(bean.getRemark());
		((TextView) findViewById(R.id.consume_shop_info)).setText(bean.getDetailName());
		((TextView) findViewById(R.id.consume_account_baseAmount)).setText(getString(R.string.rmb) +FormatUtils.formatMoney(bean.getBaseAmount()));
		((TextView) findViewById(R.id.consume_account_time)).setText(FormatUtils.formatTime(bean.getCTime()));
	}
}
