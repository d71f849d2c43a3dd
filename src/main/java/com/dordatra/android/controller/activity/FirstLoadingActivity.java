/*
 * Acts as the splash screen. It sends deep links straight to the main screen; otherwise, on the
 * first resume, it restores the saved city and skin, starts an automatic login and refreshes the
 * startup advertisement cache. Two seconds after each resume it moves on to the advertisement,
 * main or guide screen, depending on a saved version marker and whether a cached ad image exists.
 * Ad data is kept in the "ad_bean" preference and in one image file in the skin directory:
 * handleStartupPics and downloadAdImage write them, and navigateToNextPage reads them. Auto-login
 * results go into shared preferences and into static fields of other screens.
 */
package com.dordatra.android.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dordatra.android.R;
import com.dordatra.android.model.db.DBCityManager;
import com.dordatra.android.model.entity.ADResultBean;
import com.dordatra.android.model.entity.CityInfoEntity;
import com.dordatra.android.model.entity.SysVersionEntity;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.utils.CommonUtils;
import com.dordatra.android.utils.ImageUtils;
import com.dordatra.android.utils.JsonUtils;
import com.dordatra.android.utils.Logger;
import com.dordatra.android.view.MyApplication;
import com.dordatra.android.view.activity.NewMainActivity;
import com.dordatra.android.view.fragment.NavHomeFragment;
import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatService;

import java.io.File;
import java.util.TreeMap;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import skin.support.SkinCompatManager;

/**
 * 首页:新的闪屏页
 */
public class FirstLoadingActivity extends BaseActivity {

    /**
     * Static, so it is shared by all instances. It is notified only from the successful auto-login
     * branch that finds sysVersion data.
     */
    public static LoadingFinishedListener loadingListener;
    private Handler handler;
    private ApiClient apiClient;

    /**
     * Posted two seconds after every resume and removed in onPause, so the page advances only
     * after an uninterrupted two-second stay in the foreground.
     */
    Runnable autoSkipTask = new Runnable() {
        @Override
        public void run() {
            navigateToNextPage();
        }
    };

    /**
     * 是否是第一次回到前台
     */
    private boolean isFirstResume = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A failure to start the statistics service is swallowed and does not stop the splash.
            StatService.startStatService(this, "YOUR_MTA_APP_KEY", "3.4.7");
        } catch (MtaSDkException e) {
        }

        Logger.verbose("timeCheck activity start time");

        //处理源自Deep-Link的数据
        String deepLinkData = parseDeepLinkData();
        // A deep link skips the whole init: its remaining text is passed to the main screen as
        // "dataString" and this activity is finished.
        if (!TextUtils.isEmpty(deepLinkData)) {
            //重定向到主页
            Intent intent = new Intent(this, NewMainActivity.class);
            intent.putExtra("dataString", deepLinkData);
            startActivity(intent);
            finish();
        } else {
            //保证只有一个主页实例存在
            if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
                finish();
            }
        }
    }

    /**
     * 解析Deep-Link数据
     *
     * @return
     */
    private String parseDeepLinkData() {
        String dataString = getIntent().getDataString();
        if (!TextUtils.isEmpty(dataString)) {
            String realData = dataString.replace("dordatra://", "");
            if (!TextUtils.isEmpty(realData)) {
                return realData;
            }
        }
        return null;
    }

    /**
     * 自动登录
     */
    private void autoLogin() {
        String loginToken = SharedPrefs.getInstance().getLoginToken(this);
        // Without a saved token no request is sent, and loadingListener is never called from here.
        if (!TextUtils.isEmpty(loginToken)) {
            TreeMap<String, String> params = new TreeMap<String, String>();
            params.put("loginToken", loginToken);
            params.put("userId", SharedPrefs.getInstance().getUserId(this));
            params.put("sysType", "1");
            String jpushId = SharedPrefs.getInstance().getString(this, "jpush_id");
            if(!TextUtils.isEmpty(jpushId)){
                params.put("jpushId", jpushId);
            }
            params.put("sysVersion", "" + CommonUtils.getVersionName(this));
            apiClient = new ApiClient(new ApiClient.ResultCallback() {
                @Override
                public void onResult(JsonResponse response) {
                    if ((response != null)) {
                        if (response.isSuccess()) {
                            JSONObject loginJson = response.getData();
                            String loginToken = JsonUtils.getString(loginJson, "loginToken");
                            String hasPayPwd = JsonUtils.getString(loginJson, "hasPayPwd");
                            String userId = JsonUtils.getString(loginJson, "userId");
                            String userKid = JsonUtils.getString(loginJson, "userKid");
                            String mobileNumber = JsonUtils.getString(loginJson, "mobileNumber");
                            String unReadCount = JsonUtils.getString(loginJson, "unReadNewsCount");
                            String zeroBuy = JsonUtils.getString(loginJson, "zeroBuy");
                            // Login data goes to shared preferences and to a static field of the
                            // main screen, where it is read after this activity has finished.
                            NewMainActivity.unicornState = JsonUtils.getInt(loginJson, "hasPetNotice");
                            SharedPrefs.getInstance().saveLoginToken(FirstLoadingActivity.this, "login_token", loginToken);
                            SharedPrefs.getInstance().putString(FirstLoadingActivity.this, "has_pay_pwd", hasPayPwd);
                            SharedPrefs.getInstance().saveUserId(FirstLoadingActivity.this, "user_id", userId);
                            SharedPrefs.getInstance().putString(FirstLoadingActivity.this, "user_kid", userKid);
                            SharedPrefs.getInstance().putString(FirstLoadingActivity.this, "mobile_number", mobileNumber);
                            SharedPrefs.getInstance().putString(FirstLoadingActivity.this, "unread_count", unReadCount);
                            SharedPrefs.getInstance().putString(FirstLoadingActivity.this, "zero_buy", zeroBuy);

                            SysVersionEntity sysVersionEntity = response.getDataObject("sysVersion", new SysVersionEntity());
                            if (sysVersionEntity != null) {
                                NavHomeFragment.updateNotes = sysVersionEntity.getIntro();
                                NavHomeFragment.updateIgnoreFlag = sysVersionEntity.getNow();
                                NavHomeFragment.updateUrl = sysVersionEntity.getUrl();
                                NavHomeFragment.latestVersion = sysVersionEntity.getVersion();
                                // The listener is called only inside this branch, so a failed
                                // response or a missing sysVersion object leaves it uncalled.
                                if (loadingListener != null) {
                                    loadingListener.onLoadingFinished();
                                }
                            }
                        } else {
                            // error codes 1001, 1002 and 1003 are currently not handled
                            if(response.getCode().equals("1001")){
                            }else if(response.getCode().equals("1002")){
                            }else if(response.getCode().equals("1003")){
                            }
                        }
                    }
                }
            });
            apiClient.postForm(params, "userCenter/v4.0/userAutoLogin");
        }
    }

    /**
     * 跳转到下一个页面
     */
    private void navigateToNextPage() {
        // The stored "fisrt_start" value is compared with the current version name. On a mismatch,
        // such as after an update, the guide page is shown instead.
        if (SharedPrefs.getInstance().getString(this, "fisrt_start").equals(CommonUtils.getVersionName(this))) {
            String index = SharedPrefs.getInstance().getString(this, "ad_bean");
            if (!TextUtils.isEmpty(index)) {
                ADResultBean adResultBean = new Gson().fromJson(index, ADResultBean.class);
                if (adResultBean != null) {
                    String skinDirectory = ImageUtils.getSkinDirectory(this);
                    String savePath = skinDirectory + "AD_00001.jpg";
                    File adImageFile = new File(savePath);
                    //如果广告image存在，显示广告界面
                    if (!TextUtils.isEmpty(adResultBean.getIcon()) && adImageFile.exists() && adImageFile.isFile()) {
                        startActivity(new Intent(FirstLoadingActivity.this, ADActivity.class));
                        finish();
                        // Returning here keeps the main screen from also being started below.
                        return;
                    }
                }
            }
            //跳转首页
            startActivity(new Intent(this, NewMainActivity.class));
        } else {
            //跳转引导页
            startActivity(new Intent(this, BootPageActivity.class));
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.verbose("timeCheck activity resume time");
        // Layout and init run only once per instance. Later resumes only re-arm the skip timer.
        if (isFirstResume) {
            //第一次回到前台，加载layout
            setContentView(R.layout.activity_first_loading);
            isFirstResume = false;
            startInitTask();
        }
        // A new Handler is made on every resume; onPause removes the task from whichever handler
        // is current at that time.
        handler = new Handler();
        handler.postDelayed(autoSkipTask, 2000);
        Logger.verbose("timeCheck activity end time");
    }

    /**
     * 启动初始化任务
     */
    private void startInitTask() {
        // The worker thread only posts initAppData back to the UI thread. The database read, skin
        // load and request setup therefore all run on the main thread after onResume returns.
        Thread initThread = new Thread(new Runnable() {
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initAppData();
                    }
                });
            }
        });
        initThread.start();
    }

    private void initAppData() {
        // The saved city code is used only when no current city is set yet.
        if (MyApplication.currentCity == null) {
            String cityCode = SharedPrefs.getInstance().getString(
                    this, "city_code");
            if (!TextUtils.isEmpty(cityCode)) {
                DBCityManager cityManager = new DBCityManager(this);
                CityInfoEntity currentCity = cityManager
                        .selectCityByCode(cityCode);
                MyApplication.currentCity = currentCity;
            }
        }
        // The key includes the version name, so a skin id stored under another version is not
        // found. An empty or "0" id restores the default theme.
        String skinId = SharedPrefs.getInstance().getString(this, "skin_id" + CommonUtils.getVersionName(this));
        Logger.verbose("skinId----->" + skinId);
        if (!TextUtils.isEmpty(skinId) && !"0".equals(skinId)) {
            SkinCompatManager.getInstance().loadSkin("skin.apk",
                    new SkinCompatManager.SkinLoaderListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess() {
                            Logger.verbose("loadSkin success");
                        }

                        @Override
                        public void onFailed(String msg) {
                            Logger.verbose("loadSkin failed " + msg);
                        }
                    }, Integer.MAX_VALUE);
        } else {
            // 不使用皮肤
            SkinCompatManager.getInstance().restoreDefaultTheme();
        }

        // Both requests start without being awaited. The two-second skip runs on its own, so
        // navigation may happen before either answers.
        autoLogin();

        fetchStartupPics();
    }

    public interface LoadingFinishedListener {
        void onLoadingFinished();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // handler is set by onResume, which always runs before onPause.
        handler.removeCallbacks(autoSkipTask);
    }


    private void fetchStartupPics() {
        TreeMap<String, String> params = new TreeMap<String, String>();
        ApiClient apiClient = new ApiClient(new ApiClient.ResultCallback() {
            @Override
            public void onResult(JsonResponse response) {
                if (response != null && response.isSuccess()) {
                    String data = response.getString("data");
                    handleStartupPics(data);
                }
            }
        });
        apiClient.getForm(params, "userCenter/v4.0/getStartupPics");
    }

    private void handleStartupPics(String adJson) {
        // The response is stored even when empty. The empty case then reaches clearAdCache, which
        // stores "" again.
        SharedPrefs.getInstance().putString(this, "ad_bean", adJson);
        if (!TextUtils.isEmpty(adJson)) {
            ADResultBean adResultBean = new Gson().fromJson(adJson, ADResultBean.class);
            String adUrl = adResultBean.getIcon();
            if (!TextUtils.isEmpty(adUrl)) {
                // A download overwrites the single cached file. The new image is shown by the next
                // navigateToNextPage that finds it, on this launch if it lands within two seconds,
                // otherwise on a later launch.
                downloadAdImage(adUrl);
            } else {
                clearAdCache();
            }
        } else {
            clearAdCache();
        }
    }

    /**
     * 清除广告缓存
     */
    private void clearAdCache() {
        // Clearing both the preference and the file stops navigateToNextPage from opening the ad
        // screen.
        SharedPrefs.getInstance().putString(this, "ad_bean", "");
        String savePath = ImageUtils.getSkinDirectory(this) + "AD_00001.jpg";
        File saveFile = new File(savePath);
        if (saveFile.exists()) {
            saveFile.delete();
        }
    }

    private void downloadAdImage(String adUrl) {
        // The same fixed path is checked in navigateToNextPage and deleted in clearAdCache, so all
        // three must change together.
        String savePath = ImageUtils.getSkinDirectory(this) + "AD_00001.jpg";
        String downloadUrl = adUrl;
        // A relative icon path is joined to the host returned by ApiClient.host; a full http or
        // https URL is used as is.
        if (!adUrl.startsWith("http")) {
            downloadUrl = ApiClient.host("https://images.example/") + adUrl;
        }
        RequestParams requestParams = new RequestParams(downloadUrl);
        requestParams.setSaveFilePath(savePath);
        x.http().get(requestParams, new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File result) {

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // A failed download clears the stored ad data and the file, so the ad screen is
                // not opened for it later.
                clearAdCache();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
