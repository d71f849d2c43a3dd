/*
 * Redeems a recharge card password. The recharge button sends the typed password with the
 * session's login token and user id to the recharge endpoint, or shows a toast when the field is
 * empty. RechargeCallback, given this activity, takes the reply. showRechargeSuccess shows a
 * RechargeSuccessDialog and saves a balance to the user session. The back bar sets result 200 with
 * resultIntent only when resultChanged is true.
 */
package com.dordatra.android.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dordatra.android.R;
import com.dordatra.android.controller.custom.RechargeSuccessDialog;
import com.dordatra.android.model.network.ApiRequest;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.session.UserSession;
import com.dordatra.android.util.DrawableLoader;
import com.dordatra.android.util.FormatUtils;

import java.util.TreeMap;

public class MyInfoRechargeableCardActivity extends BaseActivity {

	Intent resultIntent;
	private EditText pwdInput;
	/**
	 * Read from the intent's "user_balance" in onCreate, 0 when that extra is missing.
	 */
	double userBalance;
	/**
	 * Starts false, so by default the back bar finishes without setting any result.
	 */
	boolean resultChanged;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myinfo_rechargeablecard);

		initViews();
		//获取用户金币余额
		userBalance = getIntent().getDoubleExtra("user_balance", 0);
		findViewById(R.id.title_bottom_line).
			setBackgroundDrawable(DrawableLoader.getInstance()
					.loadDrawable("title_bottom_line"));
	}

	public void initViews() {
		setLeftBar(R.drawable.consume_back_btn, "", true);
		setTitle(R.string.rechargeable_card);

		pwdInput = (EditText) findViewById(R.id.myinfo_pwd);

		findViewById(R.id.recharge).setOnClickListener(this);
	}

	/** 密码框是否填写完整 */
	private boolean isPwdFilled() {
		// Only emptiness is checked, so a single space counts as filled and is sent.
		return !TextUtils.isEmpty(pwdInput.getText().toString());
	}

	private void submitRecharge() {
		String pwd = pwdInput.getText().toString();
		
		ApiRequest request = new ApiRequest(new RechargeCallback(this));
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("loginToken", UserSession.getInstance().getLoginToken(this));
		params.put("userId", UserSession.getInstance().getUserId(this));
		params.put("rechargePwd", pwd);//充值密码
		request.request(params, "financeMaster/finance/recharge");
	}

	/**
	 * The amount in the dialog comes from the response "data" field. The balance saved to the
	 * session is the one received in the intent plus that amount, stored as text: 12.5 becomes
	 * "12.5".
	 */
	void showRechargeSuccess(JsonResponse response) {
		RechargeSuccessDialog rechargeDialog = new RechargeSuccessDialog(
				MyInfoRechargeableCardActivity.this);
		rechargeDialog.setSuccess(R.drawable.mine_recharge_success,
				getString(R.string.top_up_success));
		rechargeDialog.setDetail(
				FormatUtils.formatMoney(response.getString("data")),
				"币已存入您的账户");
		// userBalance is turned into text by concatenating a double, so a missing extra, 0, is
		// saved as "0.0".
		UserSession.getInstance().saveUserInfo(this,
				"user_balance", ""+userBalance);
		rechargeDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_bar_left:
			if (resultChanged)
				setResult(200, resultIntent);
			finish();
			break;

		case R.id.recharge:
			if (isPwdFilled()) {
				submitRecharge();
			} else {
				Toast.makeText(this, "信息未填写完整", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
}
