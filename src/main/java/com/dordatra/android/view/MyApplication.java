/*
 * Process-wide Application that sets a static context and starts the image/HTTP, analytics, crash,
 * map, sharing, push and skin libraries. It makes sure the upload, patch and skin directories
 * exist and registers a skin loader that reads from the skin directory. It is also the location
 * listener: callers queue a LocationCallback, the client starts, and onReceiveLocation hands the
 * result to each queued callback, then stops the client. Successful fixes update the static
 * coordinates and a cached location that requestLocation reuses for five minutes. A lazily opened
 * database session and server-fetched user constants, cached after the first success, are also
 * offered here.
 */
package com.dordatra.android.view;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.dordatra.android.controller.custom.LoadingDialog;
import com.dordatra.android.model.tracking.EventTracker;
import com.dordatra.android.model.db.DaoMaster;
import com.dordatra.android.model.db.DaoSession;
import com.dordatra.android.model.entity.CityInfoEntity;
import com.dordatra.android.model.entity.UserConstantEntity;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.utils.ImageUtils;
import com.dordatra.android.utils.Logger;
import com.tencent.mid.api.MidCallback;
import com.tencent.mid.api.MidService;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mta.track.StatisticsDataAPI;
import com.tencent.stat.StatCrashReporter;
import com.tencent.stat.StatService;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import org.greenrobot.greendao.database.Database;
import org.xutils.x;

import skin.support.SkinCompatManager;
import skin.support.load.SkinSDCardLoader;

public class MyApplication extends Application implements BDLocationListener {


    /**
     * Null until fetchUserConstant succeeds; from then on getUserConstant answers from it without
     * a request.
     */
    private UserConstantEntity userConstant;

    /**
     * Static, so one session serves the whole process; created on first use by getDaoSession.
     */
    private static DaoSession daoSession;

    public static CityInfoEntity currentCity;

    /**
     * setCityList replaces the reference with the list exactly as passed.
     */
    public static List<CityInfoEntity> cityList;

    /**
     * Both start at 0 until the first successful result arrives. Every successful result
     * overwrites them.
     */
    public static double latitude = 0l;//纬度
    public static double longitude = 0l;//经度

    public static void setCityList(List<CityInfoEntity> cityList) {
        MyApplication.cityList = cityList;
    }


    private LocationClient locationClient;
    /**
     * Last fix whose type counted as successful in onReceiveLocation; requestLocation may hand it
     * out again instead of locating.
     */
    private BDLocation lastLocation;

    /**
     * System.currentTimeMillis() when lastLocation was stored; requestLocation compares it with a
     * 300000 ms (five-minute) window.
     */
    public long lastLocateTime;

    /**
     * Assigned first in onCreate, before the library setup below and the background thread in
     * initThirdPartySdks read it.
     */
    public static Context appContext;


    /**
     * loading dialog.
     */
    LoadingDialog loadingDialog;

    /**
     * Created on the main thread in initThirdPartySdks, together with locationClient, before the
     * background thread starts. The location methods assume both are already set.
     */
    private List<LocationCallback> locationCallbacks;

    private final String locationUuidKey = "location_uuid";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Logger.verbose("timeCheck app start time");

        // Must come before every call below that takes appContext; moving it later would hand them
        // null.
        appContext = this;
        // 初始化xUtils
        x.Ext.init(this);
        x.Ext.setDebug(false); // 是否输出debug日志, 开启debug会影响性能.

        StatService.registerActivityLifecycleCallbacks(this);

        // Crash reports are sent immediately, and uncaught Java exceptions are captured by the
        // reporter.
        StatCrashReporter crashReporter = StatCrashReporter.getStatCrashReporter(this);
        crashReporter.setEnableInstantReporting(true);
        crashReporter.setJavaCrashHandlerStatus(true);

        StatisticsDataAPI.instance(this);
        // 初始化百度地图
        SDKInitializer.initialize(appContext);

        // 初始化微信API
        IWXAPI api = WXAPIFactory.createWXAPI(appContext, null);
        api.registerApp("YOUR_WECHAT_APP_ID");
        // 友盟初始化
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "umeng", UMConfigure.DEVICE_TYPE_PHONE, "");
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET", "http://sns.whalecloud.com/sina2/callback");

        // Upload, patch and skin directories are created with any missing parents only when
        // absent, so repeated launches leave them untouched.
        String saveDir = ImageUtils.getUploadDirectory(appContext);
        File uploadImgFile = new File(saveDir);
        if (!uploadImgFile.exists()) {
            uploadImgFile.mkdirs();
        }

        String patchDir = ImageUtils.getPatchDirectory(appContext);
        File patchDirFile = new File(patchDir);
        if (!patchDirFile.exists()) {
            patchDirFile.mkdirs();
        }
        String skinDir = ImageUtils.getSkinDirectory(appContext);
        File skinDirFile = new File(skinDir);
        if (!skinDirFile.exists()) {
            skinDirFile.mkdirs();
        }
        // Registered after the skin directory exists; CacheFilePathProvider resolves skin names
        // inside that directory.
        SkinCompatManager.init(this).addStrategy(new CacheFilePathProvider(skinDir));


        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // Push and tracking setup run off the main thread, so onCreate returns without
        // waiting for them.
        initThirdPartySdks();

        Logger.verbose("timeCheck app end time");
        // Asynchronous device-id request; a success is only logged and a failure is ignored.
        MidService.requestMid(this, new MidCallback() {
            @Override
            public void onSuccess(Object o) {
                Log.d("mid", "mide "+o);
            }

            @Override
            public void onFail(int i, String s) {

            }
        });

    }

    /**
     * The location client gets this object as its listener and its options before any caller can
     * start it; push setup, uuid tracking and first-open tracking then run on a new thread.
     */
    private void initThirdPartySdks() {
        locationCallbacks = new ArrayList<>();
        locationClient = new LocationClient(appContext);
        locationClient.registerLocationListener(MyApplication.this);
        configureLocation();
        new Thread(new Runnable() {
            @Override
            public void run() {
                //极光推送
                JPushInterface.setDebugMode(true);
                JPushInterface.init(appContext);

                //sdk初始化
                EventTracker.initUuid(appContext);
                EventTracker.trackEvent(appContext, EventTracker.getWholeUuid(appContext));

                //首次启动
                String firstStart = SharedPrefs.getInstance().getString(appContext, "fisrt_start");

                if (TextUtils.isEmpty(firstStart)) {
                    EventTracker.trackFirstOpen(appContext);
                }
            }
        }).start();
    }

    /**
     * Opens or creates the "Dordatra_DB" database for writing and wraps it in a new session;
     * reached only through getDaoSession, under its lock.
     */
    private void initDatabase() {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "Dordatra_DB");
        Database db = helper.getWritableDb();
        daoSession = new DaoMaster(db).newSession();
    }

    /**
     * Synchronized so that concurrent first callers open the "Dordatra_DB" database and create the
     * session only once.
     */
    public synchronized DaoSession getDaoSession() {
        if (daoSession == null) {
            initDatabase();
        }
        return daoSession;
    }

    /**
     * A null callback makes this a no-op. A cached value is delivered synchronously; otherwise a
     * network fetch follows, and the callback runs only if that fetch succeeds.
     */
    public void getUserConstant(final UserConstantCallback callback) {
        if (callback != null) {
            if (userConstant != null) {
                callback.onUserConstantLoaded(userConstant);
            } else {
                fetchUserConstant(callback);
            }
        }
    }


    /**
     * fetch user constant info.
     *
     * @param callback receives the loaded user constants
     */
    private void fetchUserConstant(final UserConstantCallback callback) {
        // Empty map, so the request carries no form fields.
        TreeMap<String, String> params = new TreeMap<>();
        final ApiClient apiClient = new ApiClient(new ApiClient.ResultCallback() {
            @Override
            public void onResult(JsonResponse result) {
                // The dialog is dismissed for every result, successful or not.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // A null result does nothing, and a failure only shows the server message. Either
                // way the callback is not called and userConstant stays null, so the next
                // getUserConstant fetches again.
                if (result != null) {
                    if (result.isSuccess()) {
                        userConstant = result.getObject("data", new UserConstantEntity());
                        if (callback != null) {
                            callback.onUserConstantLoaded(userConstant);
                        }
                    } else {
                        Toast.makeText(MyApplication.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Cancelling this dialog cancels the request; it is stored in the field so onResult can
        // dismiss it.
        loadingDialog = new LoadingDialog(this, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                apiClient.cancel();
            }
        });
        // Sent only after loadingDialog is assigned, so the result handler dismisses this
        // request's dialog.
        apiClient.getForm(params, "userCenter/v4.0/getUserConstants");
    }


    /**
     * The 1000 ms scan span makes the client report a fix every second while running.
     * onReceiveLocation stops it after the first report, so each start yields one result.
     */
    private void configureLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系
        option.setScanSpan(1000);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        option.setOpenGps(true);//可选，默认false,设置是否使用gps
        option.setLocationNotify(true);//可选，默认false，设置是否当gps有效时按照1S1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);//可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
        option.setIsNeedLocationPoiList(true);//可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);//可选，默认true，定位SDK内部是一个service，并放到了独立进程。设置是否在stop的时候杀死这个进程，默认杀死
        option.SetIgnoreCacheException(false);//可选，默认false，设置是否收集CRASH信息，默认收集
        option.setEnableSimulateGps(false);//可选，默认false，设置是否需要过滤gps仿真结果，默认需要
        locationClient.setLocOption(option);
    }

    /**
     * start call back location.
     */
    public void requestLocation(final LocationCallback callback) {
        // Queued before starting so the coming result reaches it. Example: with a fix stored at
        // time t, a call at t+200000 ms is answered from the cache, while a call at t+400000 ms
        // restarts the client.
        locationCallbacks.add(callback);
        // locate again when there is no location yet or the last one is older than 5 minutes
        if (lastLocation == null || System.currentTimeMillis() - lastLocateTime > 300000L) {
            locationClient.start();
        } else {
            notifyLocationCallbacks();
        }
    }

    /**
     * Always locates afresh, ignoring the cached fix and its age.
     */
    public void startLocation(final LocationCallback callback) {
        locationCallbacks.add(callback);
        locationClient.start();
    }

    /**
     * Hands the cached lastLocation to each non-null queued callback through onLocated, then
     * empties the queue so none is called twice.
     */
    private void notifyLocationCallbacks() {
        for (int i = 0; i < locationCallbacks.size(); i++) {
            LocationCallback callback = locationCallbacks.get(i);
            if (callback != null) {
                callback.onLocated(lastLocation);
            }
        }
        locationCallbacks.clear();
    }

    /**
     * Pending callbacks are dropped without being told.
     */
    public void stopLocation() {
        locationCallbacks.clear();
        locationClient.stop();
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        //定位成功
        boolean locateSuccess = false;
        Logger.verbose("BDLocationResult--->" + bdLocation.getLocType());
        // Only GPS, network and offline types count as success. Any other type reaches callbacks
        // through onLocateFailed and leaves lastLocation, the time and the coordinates at their
        // previous values.
        if (bdLocation.getLocType() == BDLocation.TypeGpsLocation ||
                bdLocation.getLocType() == BDLocation.TypeNetWorkLocation ||
                bdLocation.getLocType() == BDLocation.TypeOffLineLocation) {
            locateSuccess = true;
            lastLocation = bdLocation;
            lastLocateTime = System.currentTimeMillis();
            latitude = bdLocation.getLatitude();//纬度
            longitude = bdLocation.getLongitude();
        }

        // Each non-null callback gets exactly one outcome and is removed; null entries are left
        // for stopLocation to clear.
        Iterator<LocationCallback> iterator = locationCallbacks.iterator();
        while (iterator.hasNext()) {
            LocationCallback callback = iterator.next();
            if (callback != null) {
                if (locateSuccess) {
                    callback.onLocated(bdLocation);
                } else {
                    callback.onLocateFailed(bdLocation);
                }
                iterator.remove();
            }
        }
        // Stopping here is what turns the one-second scan into a single fix per start.
        stopLocation();
        // Location is tracked once per uuid: only when the stored uuid differs from the current
        // one, which is then stored. Coordinates go as strings built by concatenation, so 39.9
        // becomes "39.9".
        String uuid = SharedPrefs.getInstance().getString(this, "location_uuid");
        if (locateSuccess && !EventTracker.getWholeUuid(this).equals(uuid)) {
            EventTracker.trackLocation(this, latitude + "", longitude + "");
            SharedPrefs.getInstance().putString(this, "location_uuid", EventTracker.getWholeUuid(this));
        }
    }

    /**
     * Skin loader whose path is the skin directory concatenated directly with the skin name, for
     * example "/d/skin/" + "dark.skin" gives "/d/skin/dark.skin". No separator is added, so the
     * directory string must end with one.
     */
    class CacheFilePathProvider extends SkinSDCardLoader {
        String cacheDir;

        public CacheFilePathProvider(String cachePath) {
            cacheDir = cachePath;
        }

        @Override
        protected String getSkinPath(Context context, String skinName) {
            File parentDir = new File(cacheDir + skinName);
            return parentDir.getAbsolutePath();
        }

        @Override
        public int getType() {
            // The type value that identifies this loading strategy to the skin manager.
            return Integer.MAX_VALUE;
        }
    }

    /**
     * The interface Location callback.
     */
    public interface LocationCallback {
        /**
         * On located.
         *
         * @param location the location
         */
        void onLocated(BDLocation location);

        /**
         * Receives the unsuccessful result itself, so its location type tells why locating failed.
         */
        void onLocateFailed(BDLocation location);
    }

    /**
     * The interface User constant callback.
     */
    public interface UserConstantCallback {
        /**
         * On user constant loaded.
         *
         * @param result the user constant
         */
        void onUserConstantLoaded(UserConstantEntity result);
    }
}
