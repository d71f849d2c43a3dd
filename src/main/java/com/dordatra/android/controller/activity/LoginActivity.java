/*
 * Signs a user in with a phone number and SMS code, or through WeChat or QQ, then stores the
 * returned session and profile values and closes itself with a result. Typing in either field
 * re-checks whether Continue is enabled, and the code button starts a 60-second countdown after
 * the server sends a code. Phone login and the third-party callbacks both end in
 * handleLoginResult. That method writes the response into SharedPrefs and static fields on other
 * screens, then either finishes or opens a follow-up screen. Phone binding (REQUEST_BIND_PHONE)
 * and the new-user code screen (request code 211) report back through onActivityResult, which
 * decides whether to finish. Every exit path goes through finishLogin. It returns RESULT_OK only
 * when a login token is stored.
 */
package com.dordatra.android.controller.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dordatra.android.R;
import com.dordatra.android.storage.EventReporter;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.presenter.QqShareCallback;
import com.dordatra.android.presenter.ThirdPartyLoginPresenter;
import com.dordatra.android.controller.custom.MyAlertDialog;
import com.dordatra.android.model.entity.SysVersionEntity;
import com.dordatra.android.model.entity.UserConstantEntity;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.utils.CommonUtils;
import com.dordatra.android.utils.EventTracker;
import com.dordatra.android.utils.JsonUtils;
import com.dordatra.android.utils.StatusBarUtils;
import com.dordatra.android.view.MyApplication;
import com.dordatra.android.view.activity.ApiResultView;
import com.dordatra.android.view.activity.BindPhoneNumberActivity;
import com.dordatra.android.view.activity.NewMainActivity;
import com.dordatra.android.view.activity.user.NewUserCodeActivity;
import com.dordatra.android.view.fragment.NavHomeFragment;
import com.tencent.tauth.Tencent;

import java.util.TreeMap;

import org.json.JSONObject;
import org.xutils.x;
import skin.support.content.res.SkinCompatResources;

/**
 * Implements ApiResultView so the third-party login presenter can call back into this screen with
 * bind requests and API responses.
 */
public class LoginActivity extends BaseActivity implements ApiResultView {
    private TextView textMessageCode;
    private EditText phoneNumberEdit;
    private EditText messageCodeEdit;
    private Button continueButton;
    private ImageView closeImage;
    /**
     * Seconds left on the resend countdown. startCountdown resets it to 60, and countdownTask
     * counts it down to -1.
     */
    private int countdownSeconds = 60;
    /**
     * Created by startCountdown. It stays null until a code has been sent, which is why onDestroy
     * checks it.
     */
    private Handler handler;
    /**
     * Set once a code request succeeds. exitLogin reads it to decide whether to ask before
     * leaving.
     */
    private boolean codeSent = false;
    /**
     * Comes from the last successful login response. onActivityResult reads it after phone
     * binding, so it must survive the trip to BindPhoneNumberActivity.
     */
    private int whetherNewUser;
    /**
     * Created lazily, on the first third-party click or on a QQ result arriving first, and reused
     * for every later callback.
     */
    private QqShareCallback loginPlatform;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Views must be looked up before initListeners attaches watchers to the two EditTexts.
        initViews();
        initListeners();
    }

    private void initViews() {
        textMessageCode = (TextView) findViewById(R.id.text_message_code);
        textMessageCode.setOnClickListener(this);
        phoneNumberEdit = (EditText) findViewById(R.id.edt_phone_number);
        messageCodeEdit = (EditText) findViewById(R.id.edt_message_code);
        continueButton = (Button) findViewById(R.id.btn_continue);
        continueButton.setOnClickListener(this);
        closeImage = (ImageView) findViewById(R.id.img_close);
        closeImage.setOnClickListener(this);
        findViewById(R.id.img_weixin_login).setOnClickListener(this);
        findViewById(R.id.img_qq_login).setOnClickListener(this);
    }

    /**
     * Reads the TD_CHANNEL_ID value from the app's manifest metadata. It is sent as the "channel"
     * field of the login request.
     */
    private String getChannelId() {
        return StatusBarUtils.getMetaData(this, "TD_CHANNEL_ID");
    }

    /**
     * The watcher is added before the saved phone number is written into the field. That way
     * setText already triggers a Continue-button check.
     */
    private void initListeners() {
        findViewById(R.id.text_problem).setOnClickListener(this);
        findViewById(R.id.text_agreement).setOnClickListener(this);
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateContinueButton();
            }
        };
        phoneNumberEdit.addTextChangedListener(textWatcher);
        messageCodeEdit.addTextChangedListener(textWatcher);
        // Prefills the number saved by sendMessageCode or by a previous successful login.
        String phoneNumber = SharedPrefs.getInstance().getString(this, "mobile_number");
        phoneNumberEdit.setText(phoneNumber);
    }

    /**
     * Enables Continue only when the phone has at least 11 characters and the code at least 6. For
     * example, "13800000000" with "123456" enables it, while a 5-digit code keeps it disabled.
     */
    private void updateContinueButton() {
        String phone = phoneNumberEdit.getText().toString();
        String messageCode = messageCodeEdit.getText().toString();
        if (phone.length() > 10 && messageCode.length() > 5) {
            continueButton.setEnabled(true);
        } else {
            continueButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.text_message_code:
                sendMessageCode();
                EventReporter.onEvent(this, getString(R.string.event_id_login_sms), null, null);
                break;
            case R.id.btn_continue:
                login();
                EventTracker.trackEvent(this, "Login", null);
                break;
            case R.id.text_agreement: {
                // The agreement URL comes from the application's user constants. The HtmlActivity
                // opens only when the callback delivers them.
                MyApplication application = (MyApplication) getApplication();
                application.getUserConstant(new MyApplication.UserConstantCallback() {
                    @Override
                    public void onUserConstantLoaded(UserConstantEntity userConstant) {
                        Intent intent = new Intent(LoginActivity.this, HtmlActivity.class);
                        intent.putExtra("url", userConstant.getRegistrationAgreementUrl());
                        startActivity(intent);
                    }
                });
            }
            break;
            case R.id.text_problem:
                startActivity(new Intent(this, LoginProblemActivity.class));
                break;
            case R.id.img_close: {
                // Clears the stored user id and token before finishLogin. finishLogin checks the
                // stored token, so a close here is meant to report RESULT_CANCELED.
                SharedPrefs.getInstance().saveUserId(this, "user_id", "");
                SharedPrefs.getInstance().saveLoginToken(this, "login_token", "");
                finishLogin();
            }
            break;
            case R.id.img_weixin_login:
                // Both third-party buttons share one presenter, and the same instance must later
                // receive the QQ activity result.
                if (loginPlatform == null) {
                    loginPlatform = new ThirdPartyLoginPresenter(this, this);
                }
                loginPlatform.loginWithWechat();
                break;
            case R.id.img_qq_login:
                if (loginPlatform == null) {
                    loginPlatform = new ThirdPartyLoginPresenter(this, this);
                }
                loginPlatform.loginWithQq();
                com.dordatra.android.model.tracking.EventTracker.trackClick(this, getString(R.string.event_id_login_qq));
                break;
            default:
                break;
        }
    }

    /**
     * Only hides the loading dialog. onApiResponse reuses it for the same purpose.
     */
    @Override
    public void onBindError() {
        hideLoading();
    }

    @Override
    public void bindWechat(String nickname) {
        showLoading(null);
        loginPlatform.authLogin("2", nickname);
    }

    @Override
    public void bindQq(String nickname) {
        showLoading(null);
        loginPlatform.authLogin("1", nickname);
    }

    @Override
    public void onApiResponse(JsonResponse response) {
        onBindError();
        handleLoginResult(response, true);
    }

    /**
     * Builds the phone-login form. The version check happens before showLoading, so a missing
     * version name only shows a toast and sends nothing.
     */
    private void login() {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("mobileNumber", phoneNumberEdit.getText().toString());
        map.put("messageCode", messageCodeEdit.getText().toString());
        map.put("sysType", "1");
        map.put("channel", getChannelId());
        // jpushId is added only when one is stored. An empty value is left out of the request.
        String jpushId = SharedPrefs.getInstance().getString(this, "jpush_id");
        if (!TextUtils.isEmpty(jpushId))
            map.put("jpushId", jpushId);
        map.put("clientIdentified", CommonUtils.getDeviceUuid(this));
        String version = CommonUtils.getVersionName(this);
        if (TextUtils.isEmpty(version)) {
            Toast.makeText(this, R.string.get_version_code_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        map.put("sysVersion", "" + version);
        // The callback hides the loading dialog first, then processes the result. The login event
        // is reported only when the response succeeded.
        final ApiClient client = new ApiClient(new ApiClient.ResultCallback() {
            @Override
            public void onResult(JsonResponse response) {
                hideLoading();
                handleLoginResult(response, false);
                if (response != null && response.isSuccess())
                    EventReporter.onEvent(LoginActivity.this, getString(R.string.event_id_user_login), getString(R.string.event_label_login_mobile), null);
            }
        });
        // Cancelling the loading dialog cancels the in-flight request, so no result is handled.
        showLoading(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                client.cancel();
            }
        });
        client.postForm(map, "userCenter/v4.0/login");
    }

    /**
     * A null response is ignored, and the caller has already hidden the loading dialog. On failure
     * the server message is shown and the user stays on this screen.
     */
    private void handleLoginResult(JsonResponse response, boolean isOtherResult) {
        if (response == null) return;
        if (response.isSuccess()) {
            JSONObject object = response.getData();
            String loginToken = JsonUtils.getString(object, "loginToken");
            String hasPayPwd = JsonUtils.getString(object, "hasPayPwd");
            String userId = JsonUtils.getString(object, "userId");
            String userKid = JsonUtils.getString(object, "userKid");
            String mobileNumber = JsonUtils.getString(object, "mobileNumber");
            String unReadNewsCount = JsonUtils.getString(object, "unReadNewsCount");
            NewMainActivity.unicornState = JsonUtils.getInt(object, "hasPetNotice");
            String smallMoneyLuckyState = JsonUtils.getString(object, "smallMoneyLotteryState");
            String hasSecretQuestion = JsonUtils.getString(object, "hasSecretQuestion");
            String freeBuy = JsonUtils.getString(object, "zeroBuy");
            // Everything is persisted before any navigation, so a follow-up screen or finishLogin
            // already sees the new token.
            SharedPrefs.getInstance().saveLoginToken(this, "login_token", loginToken);
            SharedPrefs.getInstance().putString(this, "has_pay_pwd", hasPayPwd);
            SharedPrefs.getInstance().saveUserId(this, "user_id", userId);
            SharedPrefs.getInstance().putString(this, "user_kid", userKid);
            SharedPrefs.getInstance().putString(this, "mobile_number", mobileNumber);
            SharedPrefs.getInstance().putString(this, "unread_count", unReadNewsCount);
            SharedPrefs.getInstance().putString(this, "zero_buy", freeBuy);
            SharedPrefs.getInstance().putString(this, "smallMoneyLotteryState", smallMoneyLuckyState);
            SharedPrefs.getInstance().putString(this, "has_secret_question", hasSecretQuestion);
            //获取系统信息
            SysVersionEntity entity = response.getDataObject("sysVersion", new SysVersionEntity());
            if (entity != null) {
                NavHomeFragment.updateNotes = entity.getIntro();
                NavHomeFragment.updateIgnoreFlag = entity.getNow();
                NavHomeFragment.updateUrl = entity.getUrl();
                NavHomeFragment.latestVersion = entity.getVersion();
            }
            // A value of 2 marks a newly registered user. On the phone path it sends the user to
            // NewUserCodeActivity before finishing.
            whetherNewUser = JsonUtils.getInt(object, "whetherNewUser");
            if (whetherNewUser == 2) {
                EventTracker.trackEvent(this, "Register", null);
            }
            // Third-party path: a user with no phone number must bind one first (REQUEST_BIND_PHONE).
            // Otherwise login finishes.
            if (isOtherResult) {
                if (TextUtils.isEmpty(mobileNumber)) {
                    Intent intent = new Intent(LoginActivity.this, BindPhoneNumberActivity.class);
                    intent.putExtra("isLogin", true);
                    startActivityForResult(intent, BindPhoneNumberActivity.REQUEST_BIND_PHONE);
                } else {
                    finishLogin();
                }
            } else {
                if (whetherNewUser == 2) {
                    startActivityForResult(new Intent(LoginActivity.this, NewUserCodeActivity.class), 211);
                } else
                    finishLogin();
            }
        } else {
            Toast.makeText(this, response.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Routes the three follow-up results. A cancelled bind or new-user-code screen leaves this
     * activity open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == BindPhoneNumberActivity.REQUEST_BIND_PHONE) {
            if (resultCode == RESULT_OK) {  //绑定手机号成功
                // Uses whetherNewUser saved from the third-party login response. That way a new
                // user still sees the new-user code screen after binding a phone.
                if (whetherNewUser == 2) {
                    startActivityForResult(new Intent(LoginActivity.this, NewUserCodeActivity.class), 211);
                } else
                    finishLogin();
            }
        } else if (requestCode == 11101) {
            // The presenter may be null if the activity was recreated while the QQ screen was
            // showing. So it is rebuilt before the result is forwarded.
            if (loginPlatform == null) {
                loginPlatform = new ThirdPartyLoginPresenter(this, this);
            }
            Tencent.onActivityResultData(requestCode, resultCode, data, loginPlatform.getUiListener());
        }
        else if (requestCode == 211) {
            if (resultCode == RESULT_OK) {
                finishLogin();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * When launched with "startLogin", it also opens the main screen with showHome. The result
     * code reflects only whether a token is stored now, not how the screen was left.
     */
    private void finishLogin() {
        if (getIntent().getBooleanExtra("startLogin", false)) {
            Intent intent = new Intent(this, NewMainActivity.class);
            intent.putExtra("showHome", true);
            startActivity(intent);
        }
        if (TextUtils.isEmpty(SharedPrefs.getInstance().getLoginToken(this))) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK);
        }
        finish();
    }

    /**
     * Confirming clears the stored token and user id, then opens NewMainActivity with flag "close"
     * and finishes. The left button only dismisses.
     */
    private void showCancelLoginDialog() {
        MyAlertDialog dialog = new MyAlertDialog(this);
        dialog.setMessage(R.string.cancel_login_notice);
        dialog.setLeftButton(R.string.wait_a_minute, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setRightButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                SharedPrefs.getInstance().saveLoginToken(LoginActivity.this, "login_token", "");
                SharedPrefs.getInstance().saveUserId(LoginActivity.this, "user_id", "");
                Intent intent = new Intent(LoginActivity.this, NewMainActivity.class);
                intent.putExtra("flag", "close");
                startActivity(intent);
                finish();
            }
        });
        dialog.show();
    }

    /**
     * The number is saved before validation, so even an invalid entry is prefilled next time. An
     * invalid number shows a toast and sends no request.
     */
    private void sendMessageCode() { //去获取验证码
        String phoneNumber = phoneNumberEdit.getText().toString();
        SharedPrefs.getInstance().putString(this, "mobile_number", phoneNumber);
        if (!CommonUtils.isPhoneNumber(phoneNumber)) { //检查手机号是否正确
            Toast.makeText(this, R.string.ple_input_correct_phone_number, Toast.LENGTH_SHORT).show();
            return;
        }
        TreeMap<String, String> map = new TreeMap<>();
        map.put("mobileNumber", phoneNumberEdit.getText().toString());
        final ApiClient client = new ApiClient(new ApiClient.ResultCallback() {
            @Override
            public void onResult(JsonResponse response) {
                hideLoading();
                if (response == null) return;
                if (response.isSuccess()) {
                    // Only a successful send starts the countdown. A failed request leaves the
                    // button enabled for another try.
                    codeSent = true;
                    startCountdown();
                    Toast.makeText(x.app(), R.string.message_code_sent, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(x.app(), response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        showLoading(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                client.cancel();
            }
        });
        client.postForm(map, "userCenter/v4.0/sendValiCode");
    }

    /**
     * Creates a fresh Handler and starts the first tick immediately rather than after one second.
     */
    private void startCountdown() {
        handler = new Handler();
        countdownSeconds = 60;
        handler.post(countdownTask);
    }

    /**
     * Each tick shows the remaining seconds and reposts itself one second later. The values run
     * from 60 down to 0, which is 61 ticks. On the next run, at -1, the button is re-enabled with
     * the retry text.
     */
    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            if (countdownSeconds >= 0) {
                textMessageCode.setEnabled(false);
                ForegroundColorSpan span = new ForegroundColorSpan(SkinCompatResources.getInstance().getColor(R.color.little_gray));
                SpannableString spannableString = new SpannableString(countdownSeconds + "s" + getString(R.string.seconds_send));
                // The gray span starts just past the count prefix, such as "60s" or "9s", so
                // only the trailing text is gray.
                spannableString.setSpan(span, (countdownSeconds + "s").length(), spannableString.length(), SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
                textMessageCode.setText(spannableString);
                countdownSeconds--;
                handler.postDelayed(this, 1000);
            } else {
                textMessageCode.setEnabled(true);
                textMessageCode.setText(R.string.get_message_code_again); //获取验证码
            }
        }
    };


    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeCallbacks(countdownTask);
        }
        super.onDestroy();
    }

    /**
     * Asks for confirmation only after a code was sent. Otherwise it goes straight to the main
     * screen with flag "close".
     */
    private void exitLogin() {
        if (codeSent) {
            showCancelLoginDialog();
        } else {
            Intent intent = new Intent(LoginActivity.this, NewMainActivity.class);
            intent.putExtra("flag", "close");
            startActivity(intent);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back is routed through finishLogin so the caller gets the result chosen from the stored
        // token, not the default cancel.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finishLogin();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
