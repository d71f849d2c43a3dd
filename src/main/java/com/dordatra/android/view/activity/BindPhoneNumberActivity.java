/*
 * Binds a phone number to the account from a form with a phone field, a code field and a tappable
 * send-code text. Tapping the text checks the number and posts it to the sendValiCode endpoint
 * through ApiClient. On success, a Handler-driven countdown disables the text for about a minute.
 * The continue button is enabled only when both fields are long enough, and it sends both values
 * to an AccountPresenter. The presenter's callbacks (onCodeVerified, onBindFinished,
 * onBindSuccess) may open a notice dialog or finish with RESULT_OK. Leaving by back, by either bar
 * button or by the go-unbind dialog button gives the caller RESULT_CANCELED.
 */
package com.dordatra.android.view.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dordatra.android.R;
import com.dordatra.android.controller.activity.BaseActivity;
import com.dordatra.android.controller.custom.MultiEditTextView;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.presenter.AccountContract;
import com.dordatra.android.presenter.AccountPresenter;
import com.dordatra.android.utils.CommonUtils;

import java.util.TreeMap;

import org.xutils.x;

import skin.support.content.res.SkinCompatResources;

public class BindPhoneNumberActivity extends BaseActivity implements LoginView {
    public static final int REQUEST_BIND_PHONE = 3001;
    private MultiEditTextView phoneNumberEdit;
    private MultiEditTextView messageCodeEdit;
    private TextView messageCodeText;
    private Button continueButton;

    /**
     * Created the first time continue is tapped and reused afterwards; the register dialog's
     * confirm button also calls it.
     */
    private AccountContract bindPresenter;
    /**
     * Stays null until the first successful code request calls startCountdown, which is why
     * onDestroy checks it for null.
     */
    private Handler handler;
    /**
     * Seconds left in the resend countdown; startCountdown resets it to 60, and countdownRunnable
     * counts it down to -1.
     */
    private int countdownSeconds = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone_number);
        initViews();
        setupViews();
    }

    private void initViews() {
        phoneNumberEdit = (MultiEditTextView) findViewById(R.id.edt_phone_number);
        messageCodeEdit = (MultiEditTextView) findViewById(R.id.edt_message_code);
        messageCodeText = (TextView) findViewById(R.id.text_message_code);
        // Clicks on the code text and the continue button are both routed through this activity's
        // onClick switch.
        messageCodeText.setOnClickListener(this);
        continueButton = (Button) findViewById(R.id.btn_continue);
        continueButton.setOnClickListener(this);
    }

    private void setupViews() {
        setTitle(R.string.bind_phone);
        setLeftBar(R.drawable.consume_back_btn, "", true);
        // One watcher is shared by both fields, so an edit to either field re-evaluates whether
        // continue is enabled.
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
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Both bar buttons cancel the flow the same way the back key does.
            case R.id.layout_bar_left:
            case R.id.layout_bar_right:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.text_message_code:
                requestMessageCode();
                break;
            case R.id.btn_continue:
                // Creating the presenter lazily means the register dialog can rely on it existing,
                // because that dialog only opens after this verification call.
                if (null == bindPresenter) {
                    bindPresenter = new AccountPresenter(this, this);
                }
                // Each presenter callback below hides this loading state through hideProgress.
                showLoading(null);
                bindPresenter.verifyBindPhone(phoneNumberEdit.getText().toString(), messageCodeEdit.getText().toString());
                break;
        }
    }

    private void updateContinueButton() {
        // Only lengths are checked here: more than 10 and more than 3 mean at least 11 and at
        // least 4 characters. For example, an 11-character number with a 4-character code enables
        // the button, while a 10-character number keeps it disabled. Format is checked only on the
        // send-code path, through isPhoneNumber.
        if (phoneNumberEdit.getText().toString().length() > 10
                && messageCodeEdit.getText().toString().length() > 3) {
            continueButton.setEnabled(true);
        } else {
            continueButton.setEnabled(false);
        }
    }

    @Override
    public void hideProgress() {
        hideLoading();
    }

    @Override
    public void showErrorMessage(String title, String time) {
        // Only the title is shown, as a short toast; the second argument is not displayed.
        Toast.makeText(this, title, Toast.LENGTH_SHORT).show();
    }

    private void requestMessageCode() {
        // An invalid number stops here with a toast, and no request or loading dialog is started.
        if (CommonUtils.isPhoneNumber(phoneNumberEdit.getText().toString())) {
            // TreeMap keeps the form keys sorted; this request has a single key, mobileNumber.
            TreeMap<String, String> params = new TreeMap<>();
            params.put("mobileNumber", phoneNumberEdit.getText().toString());
            ApiClient apiClient = new ApiClient(new ApiClient.ResultCallback() {
                @Override
                public void onResult(JsonResponse r) {
                    // Loading is hidden before anything else, so a null response leaves the screen
                    // idle with no message.
                    hideLoading();
                    if (null != r) {
                        if (r.isSuccess()) {
                            startCountdown();
                            // The toast uses the application context from x.app() rather than the
                            // activity.
                            Toast.makeText(x.app(), R.string.message_code_sent, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(x.app(), r.getMsg(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            // Cancelling the loading dialog cancels the in-flight code request through the
            // captured ApiClient.
            showLoading(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    apiClient.cancel();
                }
            });
            apiClient.postForm(params, "userCenter/v4.0/sendValiCode");
        } else {
            Toast.makeText(BindPhoneNumberActivity.this, R.string.ple_input_correct_phone_number,
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBindSuccess() {
        // A successful bind reports RESULT_OK to the caller and closes the screen.
        hideProgress();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Only the ACTION_DOWN of back is handled here; every other key goes to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            setResult(RESULT_CANCELED);
            finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        // Removing the pending tick stops the countdown from touching views after the activity is
        // destroyed.
        if (null != handler) {
            handler.removeCallbacks(countdownRunnable);
        }
        super.onDestroy();
    }

    /**
     * Each run shows the current count with the trailing text coloured, decrements the count and
     * reschedules itself 1000 ms later. Starting from 60, the runs show 60s through 0s over 61
     * ticks. The count then reaches -1, and the next run re-enables the text with the get-again
     * string.
     */
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (countdownSeconds >= 0) {
                // The text stays disabled on every tick, so no new code can be requested while the
                // count runs.
                messageCodeText.setEnabled(false);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(SkinCompatResources.getInstance().getColor(R.color.color_light_primary));
                SpannableString spannableString = new SpannableString(
                        countdownSeconds + "s" + getString(R.string.seconds_send));
                // The offset is the length of the count prefix, such as "60s" or "9s". The colour
                // therefore covers the text that follows the count.
                spannableString.setSpan(foregroundColorSpan, (countdownSeconds + "s").length(), spannableString.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                messageCodeText.setText(spannableString);
                countdownSeconds --;
                // The handler is non-null here, because only startCountdown first posts this
                // runnable, and it creates the handler beforehand.
                handler.postDelayed(this, 1000);
            } else {
                messageCodeText.setEnabled(true);
                messageCodeText.setText(R.string.get_message_code_again);
            }
        }
    };

    private void startCountdown() {
        // The count resets to 60 and the first tick is posted immediately, so "60s" appears at
        // once rather than after a second.
        handler = new Handler();
        countdownSeconds = 60;
        handler.post(countdownRunnable);
    }

    @Override
    public void onCodeVerified(boolean result, String phoneNumber) {

        // The outcomes are as follows. A true result with a phone number opens the register
        // notice. A true result with an empty number finishes with RESULT_OK. A false result with
        // a number opens the bind notice. A false result with an empty number only hides progress.
        hideProgress();
        if (result) {
            if (!TextUtils.isEmpty(phoneNumber)) {
                showRegisterNoticeDialog(phoneNumber);
            } else {
                setResult(RESULT_OK);
                finish();
            }
        } else {
            if (!TextUtils.isEmpty(phoneNumber)) {
                showBindNoticeDialog();
            }
        }
    }

    @Override
    public void onBindFinished(boolean result) {
        hideProgress();
        // A false result leaves the user on the form; only progress is hidden.
        if (result) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onUnbindResult(boolean result, String phoneNumber) {
    }

    /**
     * In this dialog, confirm dismisses it, shows loading and calls confirmBindPhone, whose answer
     * arrives in onBindFinished. "Input again" clears both fields, and through the shared watcher
     * that disables continue. The close icon only dismisses.
     */
    private void showRegisterNoticeDialog(final String phoneNumber) {
        final Dialog dialog = new Dialog(this, R.style.dialog_transparent);
        View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_green_white, null);
        dialog.setContentView(view);

        TextView titleTextView = (TextView) view.findViewById(R.id.tv_title);
        titleTextView.setText(R.string.comfortable_notice);

        final TextView contentText = (TextView) view.findViewById(R.id.tv_content);
        contentText.setText(R.string.phone_register_notice);

        view.findViewById(R.id.img_close).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

        Button leftBtn = (Button) view.findViewById(R.id.btn_left);
        leftBtn.setText(R.string.confirm_related);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showLoading(null);
                // bindPresenter is non-null here, since this dialog is only shown from
                // onCodeVerified after verifyBindPhone ran through it.
                bindPresenter.confirmBindPhone(phoneNumber);
            }
        });
        Button rightBtn = (Button) view.findViewById(R.id.btn_right);
        rightBtn.setText(R.string.input_again);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                phoneNumberEdit.setText("");
                messageCodeEdit.setText("");
            }
        });
        dialog.show();

        // The window is sized after show() to three quarters of the screen width using integer
        // arithmetic, for example 1080 px wide gives 810. The height wraps the content.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = getResources().getDisplayMetrics().widthPixels * 3 / 4;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
    }

    /**
     * This dialog reuses the register dialog's layout. Go-unbind dismisses it and finishes without
     * setting a result, so the caller gets Android's default RESULT_CANCELED. "Input again" clears
     * both fields.
     */
    private void showBindNoticeDialog() {
        final Dialog dialog = new Dialog(this, R.style.dialog_transparent);
        View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_green_white, null);
        dialog.setContentView(view);

        view.findViewById(R.id.img_close).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        TextView titleTextView = (TextView) view.findViewById(R.id.tv_title);
        titleTextView.setText(R.string.comfortable_notice);

        final TextView contentText = (TextView) view.findViewById(R.id.tv_content);
        // Only this dialog centres its content vertically; the register notice keeps the layout's
        // gravity.
        contentText.setGravity(Gravity.CENTER_VERTICAL);
        contentText.setText(R.string.phone_bind_notice);

        Button leftBtn = (Button) view.findViewById(R.id.btn_left);
        leftBtn.setText(R.string.go_unbind);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        Button rightBtn = (Button) view.findViewById(R.id.btn_right);
        rightBtn.setText(R.string.input_again);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                phoneNumberEdit.setText("");
                messageCodeEdit.setText("");
            }
        });
        dialog.show();

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = getResources().getDisplayMetrics().widthPixels * 3 / 4;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
    }
}
