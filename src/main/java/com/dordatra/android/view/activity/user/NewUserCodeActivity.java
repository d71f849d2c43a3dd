/*
 * Optional invite-code step: the user may type a code and submit it, or leave the field blank to
 * skip. A blank submit closes the screen at once with RESULT_OK. A non-blank code is sent through
 * UpdateNamePresenterImpl, and onResult closes the screen with RESULT_OK only on success. The back
 * bar and the back key both ask for confirmation before leaving, and leaving that way sets no
 * result. An image opens an invite dialog that is built once and then reused.
 */
package com.dordatra.android.view.activity.user;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.dordatra.android.R;
import com.dordatra.android.controller.activity.BaseActivity;
import com.dordatra.android.controller.custom.IosStyleDialog;
import com.dordatra.android.presenter.user.UpdateNamePresenter;
import com.dordatra.android.presenter.user.UpdateNamePresenterImpl;
import com.dordatra.android.utils.CommonUtils;
import com.dordatra.android.utils.EventTracker;

public class NewUserCodeActivity extends BaseActivity implements ResultCallback {

    private Button submitButton;

    private EditText inviteCodeEdit;

    private Dialog inviteDialog;

    private UpdateNamePresenter inviteCodePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_user_code);
        // Created before initViews and given this activity, which implements ResultCallback, so
        // that onResult can handle the submit outcome.
        inviteCodePresenter = new UpdateNamePresenterImpl(this, this);
        initViews();
    }

    private void initViews() {
        setLeftBar(R.drawable.consume_back_btn, "", true);
        inviteCodeEdit = (EditText) findViewById(R.id.edt_invite_code);
        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);

        findViewById(R.id.img_desc).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_bar_left:
                showExitDialog();
                break;

            case R.id.btn_submit:
                // Input made only of whitespace counts as blank and skips the step, while a
                // non-blank code is sent as typed.
                if (TextUtils.isEmpty(inviteCodeEdit.getText().toString().trim())) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showLoading(null);
                    inviteCodePresenter.updateNickname(inviteCodeEdit.getText().toString());
                }
                // Tracked on every press of submit, whether the code was blank or sent.
                EventTracker.trackEvent(this, "loginNextID", null);
                break;

            case R.id.img_desc:
                showInviteDialog();
                break;
        }
    }

    private void showExitDialog() {
        IosStyleDialog exitDialog = new IosStyleDialog(this);
        exitDialog.setTitleText(getString(R.string.new_user_exit_tips));
        // Confirm finishes without setResult, so the caller gets Android's default
        // RESULT_CANCELED.
        exitDialog.setLeftButton(R.string.confirm, new IosStyleDialog.OnDialogClickListener() {
            @Override
            public void onClick2(Dialog dialog, View v) {
                dialog.dismiss();
                finish();
            }
        });
        exitDialog.setRightButton(R.string.cancel, new IosStyleDialog.OnDialogClickListener() {
            @Override
            public void onClick2(Dialog dialog, View v) {
                dialog.dismiss();
            }
        });
        exitDialog.show();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key up and consumed, so the same confirmation as the back bar appears
        // instead of the screen closing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    private void showInviteDialog() {
        // Built only on the first call; later calls show the same dialog again and reapply its
        // width.
        if (inviteDialog == null) {
            inviteDialog = new Dialog(this, R.style.dialog_transparent);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_invite_code, null);
            view.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    inviteDialog.dismiss();
                }
            });
            inviteDialog.setContentView(view);
        }
        inviteDialog.show();
        Window window = inviteDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The width is the screen width less 90 dp in pixels; e.g. on a 1080 px screen where 90 dp
        // is 270 px, the width is 810 px.
        params.width = getResources().getDisplayMetrics().widthPixels - CommonUtils.dpToPx(90f, this);
        window.setAttributes(params);
    }

    @Override
    public void onResult(boolean success) {
        hideLoading();
        // A failed submit only hides loading and leaves the screen open for another try.
        if (success) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
