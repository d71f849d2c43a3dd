/*
 * Settings screen: onCreate sets up the bar and title, routes clicks from six rows to onClick, and
 * shows the installed version name. The question, about, service-line and cooperation-line rows
 * each hand a listener bound to this activity to MyApplication.getUserConstant. The version row
 * opens BootPageActivity with a boolean "version" extra, and the suggest row opens
 * SuggestActivity. showCallDialog builds an ActionDialog that shows an underlined phone number
 * with a call button; it is package-private, so other classes in this package can call it.
 */
package com.dordatra.android.controller.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.view.MyApplication;
import com.dordatra.android.controller.custom.ActionDialog;

/**
 * 设置界面
 *
 */
public class MainSettingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_main_setting);
		
		setLeftBar(R.drawable.consume_back_btn, "", true);
		setTitle(R.string.setting);
		setTitleColor(R.color.btn_purple);
		
		findViewById(R.id.layout_question).setOnClickListener(this);
		findViewById(R.id.layout_about).setOnClickListener(this);
		findViewById(R.id.layout_suggest).setOnClickListener(this);
		findViewById(R.id.layout_service_line).setOnClickListener(this);
		findViewById(R.id.layout_cooperation_line).setOnClickListener(this);
		findViewById(R.id.layout_version).setOnClickListener(this);
		
		showVersion();
	}
	
	/**
	 * 显示版本号
	 */
	private void showVersion(){
		try {
			// Reads versionName for this package with flags 0; any exception is only printed, and
			// the text view keeps whatever the layout gave it.
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			((TextView) findViewById(R.id.text_version)).setText(version);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first; the back bar id is then handled here by
		// finishing the screen.
		super.onClick(v);
		
		switch(v.getId()){
			case R.id.layout_bar_left:
				finish();
				break;
			case R.id.layout_question:
				((MyApplication) getApplication()).getUserConstant(new QuestionClickListener(MainSettingActivity.this));
				break;
			case R.id.layout_about:
				((MyApplication) getApplication()).getUserConstant(new AboutClickListener(MainSettingActivity.this));
				break;
			case R.id.layout_version:
				Intent intent = new Intent(MainSettingActivity.this, BootPageActivity.class);
				intent.putExtra("version", true);
				startActivity(intent);
				break;
			case R.id.layout_suggest:
				startActivity(new Intent(MainSettingActivity.this, SuggestActivity.class));
				break;
			case R.id.layout_service_line:
				((MyApplication) getApplication()).getUserConstant(new ServiceLineClickListener(MainSettingActivity.this));
				break;
			case R.id.layout_cooperation_line:
				((MyApplication) getApplication()).getUserConstant(new CooperationLineClickListener(MainSettingActivity.this));
				break;
		}
	}
	
	/**
	 * 打电话提示
	 * @param title 标题
	 * @param mobile 电话号码
	 */
	void showCallDialog(int title, String mobile){
		// Inflated with a null root because the dialog supplies the container.
		View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_call_mobile, null);
		((TextView) contentView.findViewById(R.id.text_title)).setText(title);
		TextView text_content = (TextView) contentView.findViewById(R.id.text_content);
		// setFlags replaces every paint flag with underline alone, so anti-aliasing has to be
		// switched back on in the next step.
		text_content.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //设置文字显示下划线
		text_content.getPaint().setAntiAlias(true); //设置抗锯齿
		text_content.setText(mobile);
		
		ActionDialog dialog = new ActionDialog(this);
		dialog.setContentView(contentView);
		// The call button dials the same number that the dialog shows.
		dialog.setConfirmButton(R.string.call_phone, new DialPhoneListener(MainSettingActivity.this, mobile));
		dialog.show();
	}
	
}
