/*
 * Manages notification settings with three controls. A push switch stops or resumes JPush on the
 * device. An expiry-notice switch is kept on the server and cached in SharedPrefs under
 * "push_message", and a button clears messages after a confirm dialog. The expiry switch reads the
 * cache first and calls getUserInfo only when the cache is empty. Each toggle posts updateUserInfo
 * and rolls the box back if the request fails or is cancelled. The cache holds "1" when notices
 * are on and "" when off, and both the fetch and the update write it.
 */
package com.dordatra.android.controller.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.dordatra.android.R;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.model.tracking.EventTracker;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;

import java.util.TreeMap;

public class PushSettingActivity extends BaseActivity {

	private CheckBox pushSwitch;
	private CheckBox expireSwitch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_setting);
		setLeftBar(R.drawable.consume_back_btn, "", true);
		setTitle(R.string.message_setting);

		pushSwitch = (CheckBox) findViewById(R.id.check_push);
		// The listener is attached before the initial setChecked below, so that call can itself
		// resume or stop push if it changes the box's state.
		pushSwitch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							JPushInterface
									.resumePush(getApplicationContext());
						} else {
							JPushInterface.stopPush(getApplicationContext());
						}
					}
				});

		expireSwitch = (CheckBox) findViewById(R.id.check_expire);

		findViewById(R.id.btn_clear).setOnClickListener(this);

		// 从本地推送设置获取
		if (JPushInterface.isPushStopped(getApplicationContext())) {
			pushSwitch.setChecked(false);
		} else {
			pushSwitch.setChecked(true);
		}

		// 本地无记录时从服务器获取过期提醒
		if (TextUtils.isEmpty(SharedPrefs.getInstance().getString(this,
				"push_message"))) {
			fetchExpireNotice(); 
		} else {
			expireSwitch.setChecked(true);
		}

		expireSwitch
				.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The box has already toggled when onClick runs: turning it on sends "0",
						// and turning it off sends "1".
						String value = expireSwitch.isChecked() ? "0" : "1";
						updateExpireNotice(value); 
					}
				});
	}

	private void updateExpireNotice(final String value) {
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("loginToken", SharedPrefs.getInstance().getLoginToken(this));
		params.put("userId",
				SharedPrefs.getInstance().getUserId(this));
		params.put("expireNoticeSwitch", value);

		final ApiClient client = new ApiClient(new ApiClient.ResultCallback() {
			@Override
			public void onResult(JsonResponse json) {
				hideLoading();

				if (json != null) {
					if (json.isSuccess()) {
						// On success the cache follows the new value: sending "1" stores "", and
						// sending "0" stores "1".
						if (value.equals("1")) {
							Toast.makeText(PushSettingActivity.this,
									R.string.not_notice_me, Toast.LENGTH_SHORT)
									.show();
							SharedPrefs.getInstance().putString(
									PushSettingActivity.this, "push_message",
									"");
						} else {
							Toast.makeText(PushSettingActivity.this,
									R.string.notice_me_message,
									Toast.LENGTH_SHORT).show();
							SharedPrefs.getInstance().putString(
									PushSettingActivity.this, "push_message",
									"1");
						}
					} else {
						// Rolls back the toggle: if "1" was sent (box turned off), the box is
						// checked again; if "0" was sent, it is unchecked.
						expireSwitch.setChecked(value.equals("1"));
						Toast.makeText(PushSettingActivity.this, json.getMsg(),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					expireSwitch.setChecked(value.equals("1"));
				}
			}
		});

		// Cancelling the loading dialog aborts the request and applies the same rollback.
		showLoading(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				client.cancel();
				expireSwitch.setChecked(value.equals("1"));
			}
		});
		client.postForm(params, "userCenter/user/v4.0/updateUserInfo");
	}

	private void fetchExpireNotice() {
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("loginToken", SharedPrefs.getInstance().getLoginToken(this));
		params.put("userId",
				SharedPrefs.getInstance().getUserId(this));

		final ApiClient client = new ApiClient(new ApiClient.ResultCallback() {
			@Override
			public void onResult(JsonResponse json) {
				hideLoading();

				if (json != null) {
					if (json.isSuccess()) {
						// "0" from the server means notices are on, matching the values
						// updateExpireNotice sends.
						if (json.getString("expireNoticeSwitch").equals("0")) { 
							expireSwitch.setChecked(true);
							SharedPrefs.getInstance().putString(
									PushSettingActivity.this, "push_message",
									"1");
						} else {
							expireSwitch.setChecked(false);
							SharedPrefs.getInstance().putString(
									PushSettingActivity.this, "push_message",
									"");
						}
					} else {
						Toast.makeText(PushSettingActivity.this, json.getMsg(),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		showLoading(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				client.cancel();
			}
		});
		client.getForm(params, "userCenter/user/v4.0/getUserInfo");
	}

	@Override
	public void onClick(View v) {
		// Base handling runs first for every click.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_clear:
			showClearDialog();
			// The click is tracked when the dialog opens, and the dialog's buttons track cancel
			// and confirm separately.
			EventTracker.trackClick(this,
					getString(R.string.event_id_message_clear));
			break;
		case R.id.layout_bar_left:
			finish();
			break;
		}
	}

	private void showClearDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.clear_message_title);
		builder.setMessage(R.string.clear_message_notice);
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				EventTracker.trackClick(
						PushSettingActivity.this,
						getString(R.string.event_id_message_clear_cancel));
			}
		});
		builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The dialog is dismissed before the request starts, so only the loading dialog
				// shows while it runs.
				clearMessages();
				EventTracker.trackClick(
						PushSettingActivity.this,
						getString(R.string.event_id_message_clear_confirm));
			}
		});
		builder.create().show();
	}

	private void clearMessages() {
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("loginToken", SharedPrefs.getInstance().getLoginToken(this));
		params.put("userId", SharedPrefs.getInstance().getUserId(this));
		params.put("messageIds", "-1");

		final ApiClient client = new ApiClient(new ApiClient.ResultCallback() {
			@Override
			public void onResult(JsonResponse json) {
				hideLoading();
				// Any non-null response, success or not, shows the server message and sets
				// RESULT_OK.
				if (json != null) {
					Toast.makeText(PushSettingActivity.this, json.getMsg(),
							Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
				}
			}
		});

		// Cancelling the loading dialog aborts the request; the result is then left unset.
		showLoading(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				client.cancel();
			}
		});

		client.postForm(params, "userCenter/user/v4.0/deleteMessageById");
	}

}
