package com.dordatra.android.model.db;

import android.app.Activity;
import android.content.Context;

import com.dordatra.android.model.entity.CityInfoEntity;
import com.dordatra.android.view.MyApplication;

import java.util.List;

import org.a.a.g.m;
import org.a.a.i_2;

public class DBCityManager {

    /**
     * The context must be MyApplication or an Activity. Any other Context fails with
     * ClassCastException. The DAO is fetched on every call, not cached.
     */
    private CityInfoEntityDao getCityInfoDao() {
        DaoSession daoSession;
        if (context instanceof MyApplication) {
            daoSession = ((MyApplication) context).getDaoSession();
        } else {
            daoSession = ((MyApplication) ((Activity) context).getApplication()).getDaoSession();
        }
        CityInfoEntityDao cityInfoEntityDao = daoSession.getCityInfoEntityDao();
        return cityInfoEntityDao;
    }

    private Context context;

    public DBCityManager(Context context) {
        this.context = context;
    }

    public void closeDB() {

    }

    /**
     * 通过城市码查询城市
     *
     * @param address
     * @return
     */
    public CityInfoEntity selectCityByCode(String address) {
        CityInfoEntityDao cityInfoDao = getCityInfoDao();
        return (CityInfoEntity) cityInfoDao.queryBuilder().a(
                CityInfoEntityDao.Properties.CityCode.a((Object) address),
                new m[0]).m();
    }

    /**
     * 插入或替换一条城市数据
     *
     * @param citys
     */
    public boolean insertCitys(CityInfoEntity citys) {

        long result = getCityInfoDao().insertOrReplace(citys);
        // Returns true only when a positive row id comes back.
        return result > 0;
    }


    /**
     * 通过上级地址获取所有子地址
     *
     * @param pAdress
     * @return
     */
    public List<CityInfoEntity> selectCityByPCode(String pAdress) {
        return getCityInfoDao().queryBuilder().a(CityInfoEntityDao.Properties.PCityCode.a((Object) pAdress),
                new m[0]).g();
    }

    public boolean hasCityData() {
        return getCityInfoDao().count() > 0;
    }

    /**
     * 获取类型为0的城市数据的数量
     *
     * @return
     */
    public long getCitySize() {
        // cityType is compared as the string "0", not as a number.
        return getCityInfoDao()
                .queryBuilder()
                .a(CityInfoEntityDao.Properties.CityType.a((Object) "0"), new m[0])
                .o();
    }

    /**
     * 用于城市选择的搜索
     *
     * @param name
     * @return
     */
    public List<CityInfoEntity> selectLikeName(String name) {

        // Substring search pattern: name "京" becomes "%京%".
        return getCityInfoDao().queryBuilder().a(CityInfoEntityDao.Properties.CityName.a("%" + name + "%"),
                new m[]{CityInfoEntityDao.Properties.CityType.a((Object) "1")}).g();
    }

    public List<CityInfoEntity> selectByType(String type) {
        return getCityInfoDao().queryBuilder().a(
                CityInfoEntityDao.Properties.CityType.a((Object) type),
                new m[0]).a(new i_2[]{CityInfoEntityDao.Properties.Pinyin}).g();
    }
}
