/*
 * Keeps city data in a local database and fetches it from the server. needsCityImport and
 * findCityByCode each open a DBCityManager, use it once and close it. The network calls send a
 * TreeMap through ApiClient and pass only non-null responses on. importCities runs a
 * CityImportTask on a new thread, which writes the list in two passes and reports each pass
 * through a Handler on the calling thread. Meanwhile setStopDbThread sets a volatile flag that the
 * task checks before each insert.
 */
package com.dordatra.android.model.api;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dordatra.android.model.db.DBCityManager;
import com.dordatra.android.model.entity.CityInfoEntity;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.network.JsonResponse;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.utils.Logger;
import com.dordatra.android.view.MyApplication;

import java.util.List;
import java.util.TreeMap;

public class CityApiImpl implements CityApi {
    /**
     * Written by setStopDbThread on one thread and read by the import thread; volatile makes the
     * new value visible to the loops without locking. Once true it stays true until it is set
     * false again, so a later import also stops at its first check.
     */
    private volatile boolean stopDbThread;
    /**
     * Set by each importCities call and used by the import thread to post messages 1 and 2 back.
     */
    private Handler handler;
    /**
     * 访问数据库和sharepref需要用到的
     */
    private Context context;

    /**
     * The stored context serves every later database open and SharedPrefs write, including those
     * made from the import thread.
     */
    public CityApiImpl(Context context) {
        this.context = context;
    }

    @Override
    public String loadCityCode(Context context) {
        // Reads the "city_code" entry using the context passed in, not the stored one.
        return SharedPrefs.getInstance().getString(context, "city_code");
    }

    @Override
    public CityInfoEntity findCityByCode(String cityCode) {
        // A new manager is opened for each lookup and closed before the result is returned.
        DBCityManager mDBManager = new DBCityManager(context);
        CityInfoEntity cityInfo = mDBManager.selectCityByCode(cityCode);
        mDBManager.closeDB();
        return cityInfo;
    }

    @Override
    public boolean needsCityImport() {
        DBCityManager mDBManager = new DBCityManager(context);
        // An import is needed exactly when hasCityData reports false.
        boolean needsUpdate = !mDBManager.hasCityData();
        mDBManager.closeDB();
        return needsUpdate;
    }

    @Override
    public void fetchAllCities(final CityApi.AllCitiesCallback callback) {
        // No query fields are sent; the map stays empty.
        final TreeMap<String, String> params = new TreeMap<>();
        ApiClient apiClient = new ApiClient(new ApiClient.ResultCallback() {
            @Override
            public void onResult(JsonResponse jsonResp) {
                // A null response calls neither callback, since AllCitiesCallback has no
                // onNoResponse.
                if (jsonResp != null) {
                    if (jsonResp.isSuccess()) {
                        // 城市列表查询成功
                        if(callback != null) {
                            callback.onSuccess(jsonResp);
                        }
                    } else {
                        // 城市列表查询失败
                        if(callback != null) {
                            callback.onFailure(jsonResp.getMsg());
                        }
                    }
                }
            }
        });

        apiClient.getForm(params, "userCenter/v4.0/getAllCities");
    }

    @Override
    public void importCities(List<CityInfoEntity> cityList, String all_cities, final CityApi.CityImportCallback callback) {
        // new Handler(Callback) binds to the Looper of the calling thread. So importCities must
        // run on a thread that has one, such as the main thread, and both import callbacks run on
        // that thread.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (null != msg) {
                    switch (msg.what) {
                        case 1: {
                            if(callback != null) {
                                callback.onFirstPhaseDone();
                            }
                            break;
                        }
                        case 2: {
                            if(callback != null) {
                                callback.onImportDone();
                            }
                            break;
                        }
                    }
                }
                // Returning false lets the Handler's own handleMessage run after the callback.
                return false;
            }
        });
        Runnable r = new CityImportTask(cityList, all_cities);
        // The thread is started without keeping a reference to it, so setStopDbThread is the only
        // way shown to end it early.
        new Thread(r).start();
    }

    @Override
    public void setStopDbThread(boolean stopDbThread) {
        this.stopDbThread = stopDbThread;
        Logger.verbose("**************setStopDBThread********************");
    }

    @Override
    public void checkSysVersion(String sysType, String sysVersion, final CityApi.SysVersionCallback callback) {
        TreeMap<String, String> params = new TreeMap<>();
        // The sysType field is fixed to "1".
        params.put("sysType", "1");
        params.put("sysVersion", sysVersion);
        ApiClient apiClient = new ApiClient(new ApiClient.ResultCallback() {
            @Override
            public void onResult(JsonResponse jsonResp) {
                // Only a successful reply reaches the callback; a failed or null response produces
                // no call at all.
                if (jsonResp != null) {
                    if (jsonResp.isSuccess()) {
                        if (null != callback) {
                            callback.onSuccess(jsonResp);
                        }
                    }
                }
            }
        });

        apiClient.postForm(params, "userCenter/v4.0/checkSysVersion");
    }

    @Override
    public void getLocalCityCode(String longitude, String latitude, final CityApi.LocalCityCallback callback) {
        TreeMap<String, String> params = new TreeMap<>();
        // The longitude argument is sent as "cityName" and latitude as "pCityName".
        params.put("cityName", longitude);
        params.put("pCityName", latitude);
        ApiClient apiClient = new ApiClient(new ApiClient.ResultCallback() {
            @Override
            public void onResult(JsonResponse jsonResp) {
                if (jsonResp != null) {
                    if (jsonResp.isSuccess()) {
                        if (null != callback) {
                            callback.onSuccess(jsonResp);
                        }
                    }
                }
            }
        });

        apiClient.postForm(params, "userCenter/v4.0/getLocalCityCode");
    }


    /**
     * An inner, non-static class, so it reads stopDbThread, handler and context from the enclosing
     * instance.
     */
    class CityImportTask implements Runnable {
        private List<CityInfoEntity> cities;
        private String cityJson;


        public CityImportTask(List<CityInfoEntity> cities, String all_cities) {
            this.cities = cities;
            this.cityJson = all_cities;
        }

        @Override
        public void run() {
            // Any exception ends the task and is logged; the steps after it, including message 2
            // and the city_json write, are skipped, and the city list may stay set in MyApplication.
            try {
                if (null != cities) {
                    /**
                     * 1,
                     * 获取城市列表，存入App级静态变量
                     */
                    MyApplication.setCityList(cities);
                    /**
                     * 2,
                     * 获取数据库操作对象
                     */
                    DBCityManager mDBManager = new DBCityManager(context);
                    try {
                    /**
                     * 3,
                     * 插入城市
                     */
                    for (int i = 0; i < cities.size(); i++) {
                        // The flag is checked before each insert. A stop during the first pass
                        // still lets message 1 go out; the second pass then breaks at its first
                        // check, and message 2 and the city_json write follow. Example: with 300
                        // cities and a stop after 120 inserts, indices 0 to 119 are inserted, then
                        // message 1, no second-pass inserts, then message 2.
                        if (stopDbThread) {
                            Logger.verbose("**************stopInsertCity1********************");
                            break;
                        }

                        cities.get(i).insertChild(mDBManager);
                    }

                    // Sent between the two passes, once insertChild has run on every city or the
                    // first pass has stopped.
                    handler.sendEmptyMessage(1);

                    for (int i = 0; i < cities.size(); i++) {
                        if (stopDbThread) {
                            Logger.verbose("**************stopInsertCIty2********************");
                            break;

                        }

                        cities.get(i).insertSelfAndChild(mDBManager);
                    }

                    /**
                     * 4,
                     * 关闭数据库操作对象
                     */
                    } finally {
                        // The finally block closes the database even when an insert throws; the
                        // exception then reaches the outer catch.
                        mDBManager.closeDB();
                    }
                    /**
                     * 5,
                     * 通知界面数据已经插入完毕
                     */

                    handler.sendEmptyMessage(2);
                    /**
                     * 清除静态变量中的城市数据
                     */
                    MyApplication.setCityList(null);
                    Logger.verbose("**************stopInsertCity********************");


                    // city_json is saved only after both passes and message 2, so it is written
                    // even when the import was stopped early.
                    SharedPrefs.getInstance().putString(context, "city_json", cityJson);
                }
            } catch (Exception e) {
                Logger.verbose("**************importCities error: " + e + "********************");
            }
        }
    }
}
