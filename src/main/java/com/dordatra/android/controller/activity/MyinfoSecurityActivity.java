/*
 * Account security screen with three entries: reset pay password, update pay password and reset
 * security question. Each first reads "has_pay_pwd" from UserSession and opens SetPayPwdActivity
 * unless it is "true". Update and reset-question set updatePwdMode and needVerify, then either run
 * the security check when the lock state is "2" or open the pay-password dialog at once. The
 * dialog's input goes to PayPwdInputListener; checkPayPwd posts a password to the check endpoint
 * and resetPwd posts valiToken with a new password. Message, lock and wrongCount arrive as intent
 * extras and go back out with result code 201.
 */
package com.dordatra.android.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dordatra.android.R;
import com.dordatra.android.controller.custom.ActionDialog;
import com.dordatra.android.controller.custom.PayPwdDialog;
import com.dordatra.android.model.network.ApiRequest;
import com.dordatra.android.session.UserSession;
import com.dordatra.android.util.DrawableLoader;

import java.util.TreeMap;

public class MyinfoSecurityActivity extends BaseActivity implements BaseActivity.SecurityCallback {
    PayPwdDialog payPwdDialog;
    boolean updatePwdMode;
    boolean needVerify = true;
    String valiToken;
    String payPwd;
    String message;
    String lockState;
    private String wrongCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.myinfo_security);
        findViewById(R.id.layout_title_bar).setVisibility(View.VISIBLE);
        setTitleText(getResources().getString(R.string.accountsecurity));
        setLeftBar(R.drawable.consume_back_btn, "", true);

        Intent intent = getIntent();
        // These extras may be absent, in which case the fields stay null and the lock check treats
        // the state as not "2".
        message = intent.getStringExtra("Msg");
        lockState = intent.getStringExtra("lock");
        wrongCount = intent.getStringExtra("wrongCount");

        bindClicks();
        applyButtonImages();
    }

    private void applyButtonImages() {
        View v = findViewById(R.id.title_bottom_line);
        v.setBackgroundDrawable(DrawableLoader.getInstance().getDrawable("title_bottom_line"));
        ImageView imageView = (ImageView) findViewById(R.id.consume_pay_next_btn1);
        imageView.setImageDrawable(DrawableLoader.getInstance().getDrawable("consume_pay_next_btn"));
        imageView = (ImageView) findViewById(R.id.consume_pay_next_btn2);
        imageView.setImageDrawable(DrawableLoader.getInstance().getDrawable("consume_pay_next_btn"));
        imageView = (ImageView) findViewById(R.id.consume_pay_next_btn3);
        imageView.setImageDrawable(DrawableLoader.getInstance().getDrawable("consume_pay_next_btn"));
    }

    private void bindClicks() {
        findViewById(R.id.reset_pwd).setOnClickListener(this);
        findViewById(R.id.update_pwd).setOnClickListener(this);
        findViewById(R.id.reset_question).setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.layout_bar_left:
                // Back returns result code 201 carrying the current lock, wrongCount and Msg, so
                // the caller can pick up a lockState cleared by onPayPwdRequested.
                Intent intent = new Intent(this, MyinfoSecurityActivity.class);
                intent.putExtra("lock", lockState);
                intent.putExtra("wrongCount", wrongCount);
                intent.putExtra("Msg", message);
                setResult(201, intent);
                finish();
                break;
            case R.id.reset_pwd:
                // Only the exact string "true" counts as a set pay password; the local payPwd here
                // hides the field of the same name.
                String payPwd = UserSession.getInstance().getValue(this, "has_pay_pwd");
                if (payPwd.equals("true")) {
                    // Reset goes straight to the security-question screen without checking
                    // lockState.
                    startActivity(new Intent(this, MyInfoSecurityQuestionCommitActivity.class));
                } else {
                    startActivity(new Intent(this, SetPayPwdActivity.class));
                }
                break;
            case R.id.update_pwd:
                payPwd = UserSession.getInstance().getValue(this, "has_pay_pwd");
                if (payPwd.equals("true")) {
                    // updatePwdMode true marks the update path; reset-question sets it false
                    // before using the same dialog.
                    updatePwdMode = true;
                    needVerify = true;
                    // Lock state "2" diverts to the security check and returns before the dialog
                    // opens.
                    if ("2".equals(lockState)) {
                        requireSecurityCheck(true);
                        return;
                    } else {
                        showPayPwdDialog();
                    }

                } else {
                    startActivity(new Intent(this, SetPayPwdActivity.class));
                }
                break;

            case R.id.reset_question:
                payPwd = UserSession.getInstance().getValue(this, "has_pay_pwd");
                if (payPwd.equals("true")) {
                    updatePwdMode = false;
                    needVerify = true;
                    // The flags are set before the lock check so they already hold when
                    // onPayPwdRequested opens the dialog.
                    if ("2".equals(lockState)) {
                        requireSecurityCheck(true);
                        return;
                    }
                    showPayPwdDialog();
                } else {
                    startActivity(new Intent(this, SetPayPwdActivity.class));
                }
                break;

        }

    }

    //验证密码弹出框
    final void showPayPwdDialog() {
        // Each call builds a new dialog and replaces the one held in payPwdDialog.
        payPwdDialog = new PayPwdDialog(this, new PayPwdInputListener(this));
        // The message comes from the "Msg" extra, or is empty after onPayPwdRequested.
        payPwdDialog.setMessage(message);
        payPwdDialog.setTitleText(R.string.ple_input_pay_pwd, R.color.black);
        payPwdDialog.show();
    }

    /**
     * No loading state is shown here, unlike resetPwd; CheckPayPwdResponseHandler gets the reply.
     */
    void checkPayPwd(String pwd) {
        ApiRequest apiRequest = new ApiRequest(new CheckPayPwdResponseHandler(this));
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("loginToken", UserSession.getInstance().getLoginToken(this));
        params.put("userId", UserSession.getInstance().getUserId(this));
        params.put("payPwd", pwd);
        apiRequest.send(params, "financeMaster/finance/checkUserPayPwd");

    }

    //支付密码错误弹出框
    final void showPwdError() {
        // The left button retries and the right one goes to the forgot-password path.
        ActionDialog dialog = new ActionDialog(this);
        dialog.setContent(R.string.pwd_error);
        dialog.setLeftButton(R.string.retry, new RetryPayPwdListener(this));
        dialog.setRightButton(R.string.forget_pwd, new ForgetPayPwdListener(this));
        dialog.show();
    }

    /**
     * showDialog is passed on to setSecurityCallback; both callers pass true.
     */
    private void requireSecurityCheck(boolean showDialog) {
        // This registers the check callback and makes this activity the result listener, so the
        // lock dialog's retry lands in onPayPwdRequested.
        setSecurityCallback(new SecurityCheckListener(this), showDialog);
        this.setOnSecurityResultListener(this);


    }

    /**
     * valiToken is not assigned in this class, so it has to be set before this call or the request
     * sends null for it.
     */
    final void resetPwd(String pwd) {
        showLoading(null);
        ApiRequest request = new ApiRequest(new ResetPayPwdResponseHandler(this));
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("loginToken", UserSession.getInstance().getLoginToken(this));
        params.put("userId", UserSession.getInstance().getUserId(this));
        params.put("valiToken", valiToken);
        params.put("newPwd", pwd);
        request.send(params, "financeMaster/finance/resetPayPassword");
    }

    @Override
    public void onPayPwdRequested(String result) {
        // After the lock dialog's retry, the message is cleared and the lock is set to "1". Later
        // taps then open the dialog directly, and back reports the new state.
        message = "";
        lockState = "1";
        showPayPwdDialog();
    }
}
