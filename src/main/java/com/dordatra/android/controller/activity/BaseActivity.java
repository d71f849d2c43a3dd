/*
 * Holds behaviour shared by the app's activities: navigation and status bar styling, a fixed
 * default configuration for resources, and page timing reported to two analytics services. It also
 * provides helpers for the header bar, a loading dialog, a login check and a pay-password lock
 * dialog. Clicks on header bars registered through setLeftBar or setRightBar reach onClick, which
 * is empty here so subclasses can override it. Activity results are forwarded to the share SDK.
 * The loading and lock dialogs are created lazily, kept in fields and shown only when not already
 * showing.
 */
package com.dordatra.android.controller.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.controller.custom.ActionDialog;
import com.dordatra.android.controller.custom.LoadingDialog;
import com.dordatra.android.model.tracking.EventTracker;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.utils.StatusBarUtils;
import com.tencent.stat.StatService;
import com.umeng.socialize.UMShareAPI;
import skin.support.content.res.SkinCompatResources;

/**
 * Activity间的公共逻辑
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String START_CHANNEL = "startChannel";

    /**
     * Passed to EventTracker on resume and pause; stays null unless a subclass sets it.
     */
    protected String pageName;
    private LoadingDialog loadingDialog;

    /**
     * Told when the user, shown the pay-password lock, asks to enter the pay password again.
     */
    public interface SecurityCallback {
        void onPayPwdRequested(String tips);
    }

    private View.OnClickListener lockCallback;
    private SecurityCallback securityCallback;
    /**
     * Created on the first showLockDialog call and reused afterwards.
     */
    private ActionDialog lockDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //导航栏改色
        if (Build.VERSION.SDK_INT >= 21) {
            // setNavigationBarColor exists only from API 21.
            getWindow().setNavigationBarColor(getResources().getColor(R.color.color_navigation));
        }
        StatusBarUtils.applyStatusBarStyle(this);
    }

    @Override
    public Resources getResources() {
        // 重置为默认配置，字体大小不随系统设置变化
        Resources resources = super.getResources();
        // Runs on every getResources call, so a default Configuration, including the default font
        // scale, is re-applied each time resources are read.
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onResume() {
        super.onResume();

        // StatService pages are named by the header title, or by the class name when there is no
        // header or its text is empty. onPause uses the same rule, so begin and end names match
        // unless the title changes in between.
        View pageHeaderTitle = findViewById(R.id.text_title);
        if (pageHeaderTitle != null) {
            String title = ((TextView) pageHeaderTitle).getText().toString();

            if (!TextUtils.isEmpty(title)) {
                StatService.trackBeginPage(this, title);
            } else {
                StatService.trackBeginPage(this, getClass().getName());
            }
        } else {
            StatService.trackBeginPage(this, getClass().getName());
        }

        EventTracker.trackPageStart(this, pageName);
    }

    @Override
    protected void onPause() {
        super.onPause();

        View pageHeaderTitle = findViewById(R.id.text_title);
        if (pageHeaderTitle != null) {
            String title = ((TextView) pageHeaderTitle).getText().toString();

            StatService.trackEndPage(this, !TextUtils.isEmpty(title) ? title : getClass().getName());
        } else {
            StatService.trackEndPage(this, getClass().getName());
        }

        EventTracker.trackPageEnd(this, pageName);
    }

    /**
     * The cancel listener is used only when the dialog is first built; later calls keep the first
     * listener.
     */
    public void showLoading(DialogInterface.OnCancelListener onCancelListener) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, onCancelListener);
        }

        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Does nothing if the loading dialog was never created.
     */
    public void updateLoadingMessage(String message) {
        if (loadingDialog != null) {
            loadingDialog.setTipText(message);
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void setLeftBar(int drawable, int text, boolean addOnClickListener) {
        String content = getString(text);
        this.setLeftBar(drawable, content, addOnClickListener);
    }

    public void setLeftBar(int drawable, String text, boolean addOnClickListener) {
        ImageView leftImage = (ImageView) findViewById(R.id.img_bar_left);
        if (leftImage != null) {
            leftImage.setImageResource(drawable);
        }

        TextView leftText = (TextView) findViewById(R.id.text_bar_left);
        if (leftText != null) {
            leftText.setText(text);
        }

        // With true, layout_bar_left must exist in the content view, since the lookup result is
        // used directly.
        if (addOnClickListener) {
            LinearLayout leftLayout = (LinearLayout) findViewById(R.id.layout_bar_left);
            leftLayout.setOnClickListener(this);
        }
    }

    /**
     * super isn't called, so the text goes only into the header label and not the window title.
     * Without a header the text is dropped.
     */
    @Override
    public void setTitle(int resId) {
        String title = getString(resId);
        setTitleText(title);
    }

    public void setTitleText(String title) {
        TextView titleLabel = (TextView) findViewById(R.id.text_title);
        if (titleLabel != null) {
            titleLabel.setText(title);
        }
    }

    public void setTitleColor(int resId){
        //设置title字体的颜色
        TextView tv_right = (TextView) findViewById(R.id.text_title);
        if(tv_right !=null){
            // The colour is taken from the skin library, so it follows the current skin.
            tv_right.setTextColor(SkinCompatResources.getInstance().getColor(resId));
        }
    }

    public void setRightBar(int drawable, int text, boolean addOnClickListener) {
        String content = getString(text);
        this.setRightBar(drawable, content, addOnClickListener);
    }

    public void setRightBar(int drawable, String text, boolean addOnClickListener) {
        ImageView rightImage = (ImageView) findViewById(R.id.img_bar_right);
        if (rightImage != null) {
            rightImage.setImageResource(drawable);
        }

        TextView rightText = (TextView) findViewById(R.id.text_bar_right);
        if (rightText != null) {
            rightText.setText(text);
        }

        if (addOnClickListener) {
            LinearLayout rightLayout = (LinearLayout) findViewById(R.id.layout_bar_right);
            rightLayout.setOnClickListener(this);
        }
    }

    public void setRightBarColor(int resId) {
        TextView rightText = (TextView) findViewById(R.id.text_bar_right);
        if (rightText != null) {
            rightText.setTextColor(SkinCompatResources.getInstance().getColor(resId));
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwarded so the share SDK receives the results of screens it launched.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 检测用户是否已经登录，没有登录，跳转到登录界面，否则返回true
     */
    public boolean checkLoginOrRedirect(int requestCode) {
        String loginToken = SharedPrefs.getInstance().getLoginToken(this);

        // With an empty or missing token, the login screen is started for result with requestCode
        // and false is returned. The caller continues in onActivityResult.
        if (TextUtils.isEmpty(loginToken)) {
            // 跳转到登录界面
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, requestCode);

            return false;
        }

        return true;
    }

    /**
     * The lock dialog's "forgot password" runs callback; with showDialog the dialog opens now.
     */
    public void setSecurityCallback(View.OnClickListener callback, boolean showDialog) {
        // Stored for the lock dialog's forget-password button, which calls it directly, so set it
        // before that button can be tapped. With showDialog false it is only stored.
        lockCallback = callback;
        if (showDialog) {
            showLockDialog(this);
        }
    }

    /**
     * The lock dialog's "retry" asks listener for the pay password.
     */
    public void setOnSecurityResultListener(SecurityCallback listener) {
        securityCallback = listener;
    }

    /**
     * Says the pay password is locked after too many wrong tries, offering to retry or to reset it
     * by the security questions. Like the loading dialog, it is made once and shown once at a time.
     */
    public void showLockDialog(Context context) {
        // The context of the first call builds the dialog; later calls reuse it whatever context
        // they pass. Both buttons read the callback fields at click time, so later setters still
        // take effect.
        if (lockDialog == null) {
            lockDialog = new ActionDialog(context);
            lockDialog.setMessage(R.string.pay_pwd_locked);
            lockDialog.setNegativeButton(R.string.retry, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (securityCallback != null) {
                        // An empty tips string is passed.
                        securityCallback.onPayPwdRequested("");
                    }
                }
            });
            lockDialog.setPositiveButton(R.string.forget_pwd, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lockCallback.onClick(v);
                }
            });
        }
        if (!lockDialog.isShowing()) {
            lockDialog.show();
        }
    }
}
