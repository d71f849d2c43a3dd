/*
 * Settings screen that routes taps on clear-cache, about, logout and personal-info rows through
 * onClick, tracking most of them with EventTracker. Clear cache asks for confirmation, clears the
 * image cache on a worker thread, then posts message 1 to a main-thread handler that hides the
 * loading view and shows a toast. Logout also asks first, then sends the logout request without
 * using the reply. It opens the main and login screens, blanks the stored session keys and
 * finishes this screen.
 */
package com.dordatra.android.view.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.dordatra.android.R;
import com.dordatra.android.controller.activity.AboutActivity;
import com.dordatra.android.controller.activity.BaseActivity;
import com.dordatra.android.controller.activity.LoginActivity;
import com.dordatra.android.controller.activity.MyInfoPersonalActivity;
import com.dordatra.android.controller.custom.IosStyleDialog;
import com.dordatra.android.controller.custom.MyAlertDialog;
import com.dordatra.android.model.tracking.EventTracker;
import com.dordatra.android.model.entity.UserConstantEntity;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.storage.EventReporter;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.view.MyApplication;
import com.dordatra.android.view.fragment.NavMeFragment;

import java.util.TreeMap;

import org.xutils.x;

public class AppSettingActivity extends BaseActivity {
    /**
     * Lets the cache-clearing thread hand its completion back to the main thread, where the
     * loading view and toast may be touched.
     */
    Handler messageHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_setting);
        // A Handler built without a Looper binds to the creating thread's looper, here the main
        // thread.
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg != null) {
                    switch (msg.what) {
                        case 1:
                            hideLoading();
                            Toast.makeText(AppSettingActivity.this, R.string.clear_cache_finish,
                                    Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            }
        };
        setLeftBar(R.drawable.consume_back_btn, "", true);
        setTitle(R.string.setting);
        findViewById(R.id.tv_clear_cache).setOnClickListener(this);
        findViewById(R.id.tv_about).setOnClickListener(this);
        findViewById(R.id.btn_logout).setOnClickListener(this);
        findViewById(R.id.tv_person_info).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; this switch then adds the screen's own actions.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_bar_left:
                finish();
                break;
            case R.id.tv_clear_cache:
                showClearCacheDialog();
                EventTracker.trackClick(this, getString(R.string.event_setting_clear));
                break;
            case R.id.tv_about:
                ((MyApplication) getApplication()).getUserConstant(new MyApplication.UserConstantCallback() {
                    @Override
                    public void onUserConstantLoaded(UserConstantEntity result) {
                        if (result != null) {
                            startActivity(new Intent(AppSettingActivity.this, AboutActivity.class));
                        }
                    }
                });
                break;
            case R.id.btn_logout:
                // Logout runs only from the dialog's confirm button; cancel just dismisses and
                // tracks.
                final IosStyleDialog iosStyleDialog = new IosStyleDialog(this);
                iosStyleDialog.setTitleText(R.string.is_cancel);
                iosStyleDialog.setLeftButton(getString(R.string.cancel), new IosStyleDialog.OnDialogClickListener() {
                    @Override
                    public void onClick2(Dialog dialog, View v) {
                        dialog.dismiss();
                        EventTracker.trackClick(AppSettingActivity.this, getString(R.string.event_setting_logout_cancel));
                    }
                });
                iosStyleDialog.setRightButton(R.string.confirm, new IosStyleDialog.OnDialogClickListener() {
                    @Override
                    public void onClick2(Dialog dialog, View v) {
                        dialog.dismiss();
                        logout();
                        EventTracker.trackClick(AppSettingActivity.this, getString(R.string.event_setting_logout_confirm));
                    }
                });
                iosStyleDialog.show();
                EventTracker.trackClick(this, getString(R.string.event_setting_logout));
                break;
            case R.id.tv_person_info:
                startActivity(new Intent(AppSettingActivity.this, MyInfoPersonalActivity.class));
                break;
            default:
                break;
        }
    }

    private void logout() {
        ApiClient apiClient = new ApiClient(new ApiClient.ResultCallback() {
            @Override
            public void onResult(JsonResponse result) {
            }
        });

        // Token and user id are read before clearLoginState blanks them, so the request still
        // carries the session being ended.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("loginToken", SharedPrefs.getInstance().getLoginToken(this));
        params.put("userId", SharedPrefs.getInstance().getUserId(this));
        apiClient.postForm(params, "userCenter/user/v4.0/logOut");

        // The main screen opens on tab "1" first, and the login screen is started after it so it
        // sits on top.
        Intent i = new Intent(this, NewMainActivity.class);
        i.putExtra("tab",  "1");
        startActivity(i);

        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("startLogin", true);
        startActivity(intent);
        clearLoginState();
        NavMeFragment.countsHidden = true;
        finish();
        EventReporter.onEvent(this, getString(R.string.event_id_logout), null, null);
    }

    /**
     * Overwrites each session-related preference with an empty string rather than removing it.
     */
    private void clearLoginState() {
        SharedPrefs.getInstance().saveLoginToken(AppSettingActivity.this, "login_token", "");
        SharedPrefs.getInstance().saveUserId(AppSettingActivity.this, "user_id", "");
        SharedPrefs.getInstance().putString(AppSettingActivity.this, "has_pay_pwd", "");
        SharedPrefs.getInstance().putString(AppSettingActivity.this, "user_kid", "");
        SharedPrefs.getInstance().putString(AppSettingActivity.this, "message_exchange", "");
        SharedPrefs.getInstance().putString(AppSettingActivity.this, "message_order", "");
        SharedPrefs.getInstance().putString(AppSettingActivity.this, "has_secret_question", "");
    }

    private void showClearCacheDialog() {
        final MyAlertDialog dialog = new MyAlertDialog(this);
        dialog.setMessage(R.string.clear_cache_now);
        dialog.setLeftButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                EventTracker.trackClick(AppSettingActivity.this, getString(R.string.event_setting_clear_cancel));
            }
        });
        dialog.setRightButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                clearCache();
                EventReporter.onEvent(AppSettingActivity.this, getString(R.string.event_id_clear_rom), null, null);
                EventTracker.trackClick(AppSettingActivity.this, getString(R.string.event_setting_clear_confirm));
            }
        });
        dialog.show();
    }

    /**
     * The loading view is shown on the main thread before the worker starts; the worker's message
     * 1 is what hides it.
     */
    private void clearCache() {
        showLoading(null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                x.image().clearCacheFiles();
                // Obtains a pooled Message whose target is messageHandler and whose what is 1,
                // matching the handler's only case.
                Message msg = Message.obtain(messageHandler, 1);
                messageHandler.sendMessage(msg);
            }
        }).start();
    }
}
