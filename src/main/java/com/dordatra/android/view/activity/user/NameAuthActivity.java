/*
 * Runs real-name verification: the entered name and ID number go to UserInfoPresenterImpl, and
 * this activity implements NameAuthCallback, whose startFaceDetect receives a face token. The
 * token drives MegLiveManager's pre-detect step and then its detect step. When detection passes,
 * the returned base64 string is written to a file on a worker thread and handed to
 * presenter.uploadAvatar on the UI thread. onAuthResult then hides the loading indicator, shows
 * the success dialog if verification passed, and deletes the file. Each failure along the way
 * hides the loading indicator and shows the retry dialog.
 */
package com.dordatra.android.view.activity.user;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.dordatra.android.R;
import com.dordatra.android.controller.activity.BaseActivity;
import com.dordatra.android.presenter.user.UserInfoPresenter;
import com.dordatra.android.presenter.user.UserInfoPresenterImpl;
import com.dordatra.android.utils.ImageUtils;
import com.megvii.meglive_sdk.listener.DetectCallback;
import com.megvii.meglive_sdk.listener.PreCallback;
import com.megvii.meglive_sdk.manager.MegLiveManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class NameAuthActivity extends BaseActivity implements NameAuthCallback {

    private final String tag = "NameAuthActivity";

    private EditText trueNameEdit;

    private EditText idNumberEdit;

    private UserInfoPresenter presenter;

    /**
     * Written by saveAndUpload on a worker thread, then read on the UI thread for the upload and
     * by onAuthResult for deletion. Each detection gives it a new timestamped name.
     */
    private File photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_name_auth);
        initViews();
    }

    private void initViews() {
        setLeftBar(R.drawable.consume_back_btn, "", true);
        setTitle(R.string.name_auth);

        trueNameEdit = (EditText) findViewById(R.id.edt_true_name);
        idNumberEdit = (EditText) findViewById(R.id.edt_id_number);
        findViewById(R.id.btn_submit).setOnClickListener(this);

        // Built with this activity, which implements NameAuthCallback.
        presenter = new UserInfoPresenterImpl(this, this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_bar_left:
                finish();
                break;

            case R.id.btn_submit:
                submitForm();
                break;
        }
    }

    private void submitForm() {
        // Both fields are sent as typed, with no empty or format check here. The loading indicator
        // shown below stays until a failure path or onAuthResult hides it.
        String trueName = trueNameEdit.getText().toString();
        String idNumber = idNumberEdit.getText().toString();
        showLoading(null);
        presenter.updateProfile(trueName, idNumber);
    }

    @Override
    public void startFaceDetect(String faceToken) {
        // A null or empty token skips detection and goes straight to the failure dialog.
        if (!TextUtils.isEmpty(faceToken)) {
            final MegLiveManager megLiveManager = MegLiveManager.getInstance();
            megLiveManager.preDetect(NameAuthActivity.this, faceToken, new PreCallback() {
                @Override
                public void onPreStart() {

                }

                @Override
                public void onPreFinish(String faceToken, int resultCode, String resultMessage) {
                    // Only result code 1000 from pre-detect moves on to detection. Any other code
                    // ends in the failure dialog.
                    if (resultCode == 1000) {
                        megLiveManager.startDetect(new DetectCallback() {
                            @Override
                            public void onDetectFinish(String faceToken, int resultCode, String resultMessage, String base64) {
                                // Detection must also return 1000. The token passed on is the one
                                // this callback receives, which shadows the outer faceToken.
                                if (resultCode == 1000) {
                                    saveAndUpload(faceToken, base64);
                                } else {
                                    hideLoading();
                                    showAuthFailedDialog();
                                }
                            }
                        });
                    } else {
                        hideLoading();
                        showAuthFailedDialog();
                    }
                }
            });
        } else {
            hideLoading();
            showAuthFailedDialog();
        }
    }

    private void saveAndUpload(final String faceToken, final String base64) {
        new Thread(new Runnable() {
            // Runs off the UI thread. The path is the upload directory string with the current
            // time in milliseconds and ".jpg" appended, with no separator added here.
            @Override
            public void run() {
                // the detection data is written to a file as-is and uploaded from the UI thread
                photoFile = new File(ImageUtils.getUploadDirectory(NameAuthActivity.this)
                        + System.currentTimeMillis() + ".jpg");
                FileWriter writer = null;
                // Set only after both write and flush succeed, so a failure in close alone still
                // counts as saved.
                boolean written = false;
                try {
                    writer = new FileWriter(photoFile);
                    writer.write(base64);
                    writer.flush();
                    written = true;
                } catch (IOException e) {
                    // A failed write is logged and reported as a failed check below.
                    Log.e(tag, e.toString());
                } finally {
                    if (writer != null) {
                        try {
                            writer.close();
                        } catch (IOException e) {
                            Log.e(tag, e.toString());
                        }
                    }
                }
                // Copied into a final local so the UI-thread Runnable can read it.
                final boolean saved = written;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (saved) {
                            presenter.uploadAvatar(faceToken, photoFile);
                        } else {
                            hideLoading();
                            showAuthFailedDialog();
                        }
                    }});
            }}).start();
    }


    @Override
    public void onAuthResult(boolean success) {
        // Loading is hidden for both outcomes, but only success shows a dialog. A failure here
        // shows nothing.
        hideLoading();
        if (success) {
            showAuthSuccessDialog();
        }

        // The file is removed whatever the result. The null check covers a call made before any
        // file was written.
        if (photoFile != null && photoFile.exists()) {
            photoFile.delete();
        }
    }


    private void showAuthSuccessDialog() {
        final Dialog dialog = new Dialog(this, R.style.dialog_transparent);
        dialog.setContentView(R.layout.dialog_user_auth_success);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        // Cancelling, by back or by a touch outside, returns RESULT_OK to the caller and closes
        // the screen.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                setResult(RESULT_OK);
                finish();
            }
        });
        dialog.show();

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The width is two thirds of the screen width; e.g. 1080 px gives 1080 * 2 / 3 = 720 px.
        params.width = getResources().getDisplayMetrics().widthPixels * 2 / 3;
        window.setAttributes(params);
    }

    private void showAuthFailedDialog() {
        final Dialog dialog = new Dialog(this, R.style.dialog_transparent);
        dialog.setContentView(R.layout.dialog_user_auth_failed);
        // Retry only closes the dialog. The form stays filled, so the user can submit again.
        dialog.findViewById(R.id.tv_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = getResources().getDisplayMetrics().widthPixels * 2 / 3;
        window.setAttributes(params);
    }
}
