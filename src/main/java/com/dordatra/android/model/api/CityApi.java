/*
 * Declares the city service: local checks (needsCityImport, loadCityCode, findCityByCode), server
 * calls (fetchAllCities, checkSysVersion, getLocalCityCode) and the background importCities, which
 * setStopDbThread can cut short. Each server call answers through its own callback type.
 */
package com.dordatra.android.model.api;

import android.content.Context;

import com.dordatra.android.model.entity.CityInfoEntity;
import com.dordatra.android.model.network.JsonResponse;

import java.util.List;

public interface CityApi {
    interface AllCitiesCallback {
        void onSuccess(JsonResponse jsonResp);

        void onFailure(String msg);
    }

    interface CityImportCallback {
        /**
         * CityApiImpl calls this once its first insert pass over the list ends, before the second
         * pass starts.
         */
        void onFirstPhaseDone();

        /**
         * Called after the second pass and the database close, and before city_json is saved.
         */
        void onImportDone();
    }

    interface SysVersionCallback {
        void onSuccess(JsonResponse jsonResp);

        void onFailure(String msg);
    }

    interface LocalCityCallback {
        void onSuccess(JsonResponse jsonResp);

        void onFailure(String msg);
    }

    /**
     * 1. 本地数据库中是否还没有城市数据
     */
    boolean needsCityImport();

    /**
     * 2. 获取本地城市码
     */
    String loadCityCode(Context context);

    /**
     * 3. 获取所有城市的数据
     */
    void fetchAllCities(AllCitiesCallback callback);

    /**
     * 4. 审核版本
     */
    void checkSysVersion(String sysType, String sysVersion, SysVersionCallback callback);

    /**
     * 5. 获取用户位置城市
     */
    void getLocalCityCode(String cityName, String pCityName, LocalCityCallback callback);

    /**
     * 6. 导入城市数据
     */
    void importCities(List<CityInfoEntity> cityList, String all_cities, CityImportCallback callback);
    /**
     * 设置是否停止插入城市数据的线程
     */
    void setStopDbThread(boolean stop);

    /**
     * 7. 根据城市代码查询城市
     */
    CityInfoEntity findCityByCode(String cityCode);
}
