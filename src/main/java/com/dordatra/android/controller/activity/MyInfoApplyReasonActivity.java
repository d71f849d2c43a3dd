/*
 * Collects a written reason for returning an order and submits it. The order bean and a position
 * come from the launching intent. A text watcher rewrites the counter as "length/30" after each
 * edit. Tapping the right bar sends a non-empty reason with the order id to the return endpoint,
 * and ReturnOrderCallback handles the reply.
 */
package com.dordatra.android.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.OnlineOrderBean;
import com.dordatra.android.model.network.ApiRequest;
import com.dordatra.android.session.UserSession;
import com.dordatra.android.util.DrawableLoader;

import java.util.TreeMap;

/**
 * 退货理由申请
 *
 */
public class MyInfoApplyReasonActivity extends BaseActivity {
	public static final int RESULT_OK_CODE = 200;
	private EditText reasonInput;
	private TextView countView;
	private OnlineOrderBean order;
	/**
	 * Read from the intent; -1 when the extra is absent.
	 */
	int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_reason);
		initViews();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		findViewById(R.id.title_bottom_line).setBackgroundDrawable(DrawableLoader.getInstance().getDrawable("title_bottom_line"));
		reasonInput = (EditText) findViewById(R.id.reason);
		reasonInput.addTextChangedListener(new ReasonTextWatcher());
		setLeftBar(R.drawable.consume_back_btn, "", true);
		setTitle(R.string.apply_refund);
		setRightBar(0, getString(R.string.commit), true);
		Intent intent = getIntent();
		// submitReturn calls order.getId(), so the launching intent has to carry "orderBean".
		order = intent.getParcelableExtra("orderBean");
		position = intent.getIntExtra("position", -1);
		countView = (TextView) findViewById(R.id.font);
		// Colours only the first character of the counter's layout text; the first edit replaces
		// the text with a plain string, so the colour is lost.
		SpannableStringBuilder style=new SpannableStringBuilder(countView.getText().toString());
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.phone_font)),0,1, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		countView.setText(style);
	}

	class ReasonTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			updateCount();
		}
		
	}
	
	private void updateCount() {
		// The count is the character length, e.g. "hello" gives "5/30".
		countView.setText(reasonInput.getText().toString().length()+"/30");		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_bar_left:
			finish();
			break;
		case R.id.layout_bar_right:
			// Only a zero-length reason is rejected; whitespace alone passes TextUtils.isEmpty.
			if(!TextUtils.isEmpty(reasonInput.getText().toString())){
				showLoading(null);
				submitReturn();
			}else {
				Toast.makeText(this, getString(R.string.reason_hint), Toast.LENGTH_SHORT).show();
			}			
			break;
		}
	}

	/**
	 * 提交订单退货
	 */
	private void submitReturn() {
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("loginToken", UserSession.getInstance().getLoginToken(this));
		params.put("userId", UserSession.getInstance().getUserId(this));
		params.put("orderId", order.getId());
		params.put("reason", reasonInput.getText().toString());
		ApiRequest request = new ApiRequest(new ReturnOrderCallback(this));
		request.send(params, "orderMaster/order/returnOrder");
	}
}
