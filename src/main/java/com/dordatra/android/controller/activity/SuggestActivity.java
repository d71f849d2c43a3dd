/*
 * Collects free-text feedback of up to 140 characters and posts it to the server, and also offers
 * a call to the service hotline. A text watcher keeps a live count beside the input. The commit
 * button checks that the text is non-empty and within 140 characters before submitting. The
 * hotline number comes from the application's user constants, is shown in a dialog, and is either
 * called directly or handed to the dialer depending on the call permission.
 */
package com.dordatra.android.controller.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dordatra.android.R;
import com.dordatra.android.controller.custom.MyAlertDialog;
import com.dordatra.android.model.tracking.EventTracker;
import com.dordatra.android.model.entity.UserConstantEntity;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.storage.EventReporter;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.view.MyApplication;

import java.util.TreeMap;
import skin.support.content.res.SkinCompatResources;

public class SuggestActivity extends BaseActivity {
    /**
     * Both stay at 1 and are turned into strings for submitSuggestion.
     */
    private int complaintType = 1;
    private int complaintId = 1;
    private EditText suggestInput;
    private TextView countText;
    /**
     * Loaded through the skin library so they follow the current skin; onCreate sets their bounds.
     */
    private Drawable tickIcon;
    private Drawable unselectedIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest);
        setLeftBar(R.drawable.consume_back_btn, "", true);
        setRightBar(R.drawable.telephone, "", true);
        setTitle(R.string.complaints_suggest);
        bindViews();

        tickIcon = SkinCompatResources.getInstance().getDrawable(R.drawable.add_tick);
        unselectedIcon =SkinCompatResources.getInstance().getDrawable(R.drawable.add_unselected);
        // A drawable's bounds start out empty, so each one is sized to its intrinsic width and
        // height here.
        tickIcon.setBounds(0, 0, tickIcon.getIntrinsicWidth(), tickIcon.getIntrinsicHeight());
        unselectedIcon.setBounds(0, 0, unselectedIcon.getIntrinsicWidth(), unselectedIcon.getIntrinsicHeight());
    }

    //绑定输入框与字数统计
    private void bindViews(){
        suggestInput = (EditText)findViewById(R.id.edit_suggest);
        countText = (TextView)findViewById(R.id.text_count);
        suggestInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter is not capped: 150 characters shows "150/140", and the commit check
                // then rejects the text.
                countText.setText(suggestInput.getText().toString().length() + "/140");
            }
        });
        bindCommitButton();
    }


    //绑定提交按钮
    private void bindCommitButton(){
        findViewById(R.id.btn_commit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.layout_bar_left:
                finish();
                break;
            case R.id.layout_bar_right:
                MyApplication app = (MyApplication)getApplication();
                // The hotline arrives through a callback from the application, and a null result
                // shows no dialog. The click is tracked whether or not the dialog appears.
                app.getUserConstant(new MyApplication.UserConstantCallback() {
                    @Override
                    public void onUserConstantLoaded(UserConstantEntity userConstantEntity) {
                        if (userConstantEntity != null){
                            showCallDialog(userConstantEntity);
                        }
                    }
                });
                EventTracker.trackClick(this, getString(R.string.event_suggest_call));
                break;
            case R.id.btn_commit:
                // Empty text and text over 140 characters each only show a toast; exactly 140
                // characters is accepted.
                if (TextUtils.isEmpty(suggestInput.getText().toString())) {
                    Toast.makeText(this, R.string.ple_input_content, Toast.LENGTH_SHORT).show();
                } else if (suggestInput.getText().toString().length() > 140) {
                    Toast.makeText(this, R.string.ple_input_content140, Toast.LENGTH_SHORT).show();
                }else {
                    submitSuggestion(complaintType+"",null,complaintId+"");
                }
                break;
        }
    }

    private void showCallDialog(final UserConstantEntity constantEntity){
        MyAlertDialog callPhoneDialog=new MyAlertDialog(this);
        callPhoneDialog.setMessage(constantEntity.getServiceHotLine());
        callPhoneDialog.setCenterButton(getString(R.string.call_phone), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // From Android M on, CALL_PHONE is a runtime permission. If it is granted the
                // number is called at once; otherwise the dialer opens with the number filled in,
                // which needs no permission. Below M the permission is granted at install, so
                // ACTION_CALL is used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int hasCallPermission = checkSelfPermission(Manifest.permission.CALL_PHONE);
                    if (hasCallPermission == PackageManager.PERMISSION_GRANTED){
                        Intent intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+constantEntity.getServiceHotLine()));
                        startActivity(intent);
                    } else {
                        Intent intent=new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+constantEntity.getServiceHotLine()));
                        startActivity(intent);
                    }
                }else {
                    Intent intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+constantEntity.getServiceHotLine()));
                    startActivity(intent);
                }
                // Both trackers record the call after the intent has been started.
                EventReporter.onEvent(SuggestActivity.this, getString(R.string.event_id_suggest_call), null, null);
                EventTracker.trackClick(SuggestActivity.this, getString(R.string.event_suggest_call_click));
            }
        });
        callPhoneDialog.show();
    }

    private void submitSuggestion(String complaintType, String beComplaintsType,
                                  String complaintsTheme){
        // Sends the token, user id and typed text as a form, with keys kept sorted by the TreeMap.
        TreeMap<String, String> paramMap = new TreeMap<>();
        paramMap.put("loginToken", SharedPrefs.getInstance().getLoginToken(this));
        paramMap.put("userId", SharedPrefs.getInstance().getUserId(this));
        paramMap.put("content", suggestInput.getText().toString());
        final ApiClient apiClient = new ApiClient(new ApiClient.ResultCallback() {
            @Override
            public void onResult(JsonResponse json) {
                hideLoading();
                // Success shows a notice and closes the screen. Failure shows the server message
                // and keeps the text for another try. A null response only hides the loading
                // dialog.
                if (json != null){
                    if (json.isSuccess()){
                        Toast.makeText(SuggestActivity.this, R.string.suggest_success_notice, Toast.LENGTH_SHORT).show();
                        finish();
                    }else{
                        Toast.makeText(SuggestActivity.this, json.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Cancelling the loading dialog also cancels the request.
        showLoading(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                apiClient.cancel();
            }
        });
        apiClient.postForm(paramMap, "userCenter/user/v4.0/complainsSuggestions");
    }


}
