/*
 * Process-wide application object that applies a hot-fix patch, sets up SDKs, restores the saved
 * city, creates app directories, runs one-shot location lookups and fetches user constants on
 * demand. attachBaseContext applies a patch before onCreate runs. onCreate then builds the
 * location client, registers sharing and analytics keys, restores the static cityInfo and makes
 * sure the cache, patch and download directories exist. Location works as a one-shot broadcast:
 * each addLocationListener call queues a listener and starts the client, and the next result goes
 * to every queued listener before the queue is emptied and the client stopped. User constants go
 * through an ApiRequest whose callback holds the caller's listener, while a loader's handler
 * forwards its outcome into that same request.
 */
package com.dordatra.android.controller;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.d;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.dodola.rocoofix.RocooFix;
import com.dordatra.android.controller.custom.UserConstantsLoader;
import com.dordatra.android.model.dao.CityDao;
import com.dordatra.android.model.entity.CityInfoEntity;
import com.dordatra.android.model.entity.UserConstantEntity;
import com.dordatra.android.model.network.ApiRequest;
import com.dordatra.android.session.UserSession;
import com.dordatra.android.util.BarcodeEncoder;
import com.dordatra.android.utils.Logger;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.utils.g;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.xutils.x;

public class MyApplication extends Application implements BDLocationListener {

    /**
     * Created and configured in onCreate, started by addLocationListener, and stopped after each
     * dispatched result or by stopLocation.
     */
    private LocationClient locationClient;
    /**
     * Listeners waiting for the next result; it is emptied once that result is dispatched, so each
     * registration hears at most one result.
     */
    private List<LocationListener> locationListeners;
    /**
     * Holds the loader for the fetch in flight; onRequestCompleted sets it back to null.
     */
    UserConstantsLoader userConstantsLoader;

    /**
     * Static so every screen reads the same selected city; onCreate restores it from the session
     * only while it is still null.
     */
    public static CityInfoEntity cityInfo;

    public static List<CityInfoEntity> cityList;

    public static void setCityList(List<CityInfoEntity> cityList) {
        MyApplication.cityList = cityList;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Done here because attachBaseContext runs before onCreate, so the patch is applied before
        // any onCreate work.
        RocooFix.init(this);
        String patchDir = BarcodeEncoder.getPatchDir(this) + "patch.jar";
        File file = new File(patchDir);
        // The patch is applied only when patch.jar exists as a regular file; on a fresh install
        // the patch directory is not created until onCreate.
        if (file.exists() && file.isFile()) {
            RocooFix.applyPatch(this, patchDir);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        x.Ext.init(this);
        x.Ext.setDebug(true); // 是否输出debug日志

        SDKInitializer.initialize(this);

        /* 此处是百度定位SDK的初始化 */
        locationListeners = new ArrayList<>();
        locationClient = new LocationClient(this); // 声明LocationClient类
        // The application itself receives each result and fans it out to the queued listeners in
        // onReceiveLocation.
        locationClient.registerLocationListener(this); // 注册监听函数

        configureLocationClient(); // 配置定位SDK各配置参数

        /* 注册到微信 */
        IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        final String WEB_APP_ID = "YOUR_WECHAT_APP_ID";
        api.registerApp(WEB_APP_ID);

        /* 极光推送 */
        d.a(false);
        d.a(this);

        // 友盟分享SDK的全局开关
        g.b= true;

        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET");

        // 统计SDK初始化
        TCAgent.init(this);

        /* 读取本地保存的城市信息 */
        if (cityInfo == null) {
            // The session keeps the city as a JSON string under city_code; an empty or null value
            // leaves cityInfo null.
            final String code = UserSession.getInstance().get(this, "city_code");
            if (!TextUtils.isEmpty(code)) {
                final CityDao dao = new CityDao();
                cityInfo = dao.fromJson(code);
            }
        }

        // Each directory is created only when absent, so later writes find their parent folder;
        // the patch directory made here is the one attachBaseContext looks in on the next launch.
        final String samplePath = BarcodeEncoder.getCacheDir(this);
        File file = new File(samplePath);
        if (!file.exists()) {
            file.mkdirs();
        }

        final String patchPath = BarcodeEncoder.getPatchDir(this);
        File file1 = new File(patchPath);
        if (!file1.exists()) {
            file1.mkdirs();
        }

        final String downloadDir = BarcodeEncoder.getDownloadDir(this);
        File file2 = new File(downloadDir);
        if (!file2.exists()) {
            file2.mkdirs();
        }
    }

    UserConstantEntity userConstants;

    public interface UserConstantsListener {
        void onUserConstantsLoaded(UserConstantEntity userConstants);
    }

    /**
     * Answers at once from the userConstants field when it is non-null, otherwise starts a network
     * fetch; a null listener makes this do nothing.
     */
    public void requestUserConstants(UserConstantsListener listener) {
        if (listener != null) {
            if (userConstants != null) {
                listener.onUserConstantsLoaded(userConstants);
            } else {
                fetchUserConstants(listener);
            }
        }
    }

    private class UserConstantsCallback implements ApiRequest.Callback {
        private UserConstantsListener userConstantsListener;

        public UserConstantsCallback(UserConstantsListener listener) {
            userConstantsListener = listener;
        }

        @Override
        public void onRequestCompleted() {
            // Drops the loader reference once the request ends, whatever its outcome.
            userConstantsLoader = null;
        }

        @Override
        public void onSucceedResponse(Object entity) {
            if (userConstantsListener != null) {
                // The cast relies on succeed being given a UserConstantEntity, as the response
                // handler below does.
                userConstantsListener.onUserConstantsLoaded((UserConstantEntity) entity);
            }
        }

        @Override
        public void onFailureResponse(String code, String msg) {
            // 暂时不处理
        }
    }

    /**
     * Bridges the loader back to the request by turning its success and error into request.succeed
     * and request.failed.
     */
    private class UserConstantsResponseHandler implements UserConstantsLoader.OnGetUserConstantsListener {
        private ApiRequest request;

        public UserConstantsResponseHandler(ApiRequest request) {
            this.request = request;
        }

        @Override
        public void onSuccess(UserConstantEntity entity) {
            request.succeed(entity);
        }

        @Override
        public void onError(String code, String msg) {
            request.failed(code, msg);
        }
    }

    private void fetchUserConstants(UserConstantsListener listener) {
        // The map stays empty, so the endpoint is called with no parameters.
        TreeMap<String, String> param = new TreeMap<>();  // 参数map
        ApiRequest request = new ApiRequest(new UserConstantsCallback(listener));
        // The loader is created before the request is sent and stays referenced in
        // userConstantsLoader until onRequestCompleted clears it.
        userConstantsLoader = new UserConstantsLoader(this, new UserConstantsResponseHandler(request));
        request.request(param, "userMaster/getUserConstants");
    }

    private void configureLocationClient() {
        LocationClientOption option = new LocationClientOption();// 创建配置选项
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 定位的模式
        option.setCoorType("bd09ll"); // 设置返回的定位结果坐标系

        // A 1000 ms span would make the client report repeatedly, but onReceiveLocation stops it
        // after the first result.
        option.setScanSpan(1000); // 设置发起定位请求的间隔时间为1000ms

        option.setIsNeedAddress(true); // 返回的定位结果包含地址信息
        option.setOpenGps(true); // 定位的时候打开GPS
        option.setLocationNotify(true); // 可选，设置是否当gps有效时按照1S1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true); // 如果设置为true，可以在 BDLocationLister 获得 locationdescribe
        option.setIsNeedLocationPoiList(true); // 可选，是否需要周边POI信息
        option.setIgnoreKillProcess(false); // 可选，设置是否在stop的时候保留定位服务进程
        option.SetIgnoreCacheException(false); // 可选，设置是否忽略缓存异常
        option.setEnableSimulateGps(false); // 可选，设置是否允许仿真GPS结果

        locationClient.setLocOption(option);
    }

    public interface LocationListener {
        void onLocationReceived(BDLocation location);
        void onLocationFailed(BDLocation location);
    }

    /**
     * 无论在哪个页面需要定位都传入一个监听器，并启动LocationClient；
     * 定位结果会分发给所有已注册的监听器，之后清空监听器并停止定位。
     *
     * @param listener 任何向获取百度定位结果的监听者；
     */
    public void addLocationListener(LocationListener listener) {
        // Example: two screens call this before a fix arrives, so both sit in the list and the
        // next result reaches both; a third caller afterwards restarts the stopped client.
        locationListeners.add(listener);
        locationClient.start();
    }

    public void stopLocation() {
        locationListeners.clear();
        locationClient.stop();
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        Logger.info("BDLocationResult--->" + bdLocation.getLocType());
        boolean isLocSucceed = false;
        // Only GPS, network and offline fixes count as success; any other type goes to
        // onLocationFailed.
        if (bdLocation.getLocType() == BDLocation.TypeGpsLocation
                || bdLocation.getLocType() == BDLocation.TypeNetWorkLocation
                || bdLocation.getLocType() == BDLocation.TypeOffLineLocation) {
            isLocSucceed = true;
        }
        // The index loop rereads size on each pass, so a listener added from inside a callback is
        // also notified in this same pass before the list is cleared.
        for (int i = 0; i < locationListeners.size(); i++) {
            LocationListener listener = locationListeners.get(i);
            if (isLocSucceed) {
                listener.onLocationReceived(bdLocation);
            } else {
                listener.onLocationFailed(bdLocation);
            }
        }
        /* 将监听列表清空 */
        locationListeners.clear();
        /* 每次定位结束之后，都停止定位客户端的定位 */
        stopLocation();
    }
}
