/*
 * Wraps the city DAO with the queries used on city data: lookup by code, by parent code, by name
 * fragment and by type, plus counts and a single insert-or-replace. Each call fetches the DAO from
 * the application's DaoSession, so the manager keeps only the context and no database state of its
 * own.
 */
package com.dordatra.android.model.db;

import android.app.Activity;
import android.content.Context;

import com.dordatra.android.model.entity.CityInfoEntity;
import com.dordatra.android.view.MyApplication;

import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;
import org.greenrobot.greendao.Property;

public class DBCityManager {

    /**
     * Works when context is the MyApplication instance or an Activity whose application is
     * MyApplication; any other Context fails the cast.
     */
    private CityInfoEntityDao getCityInfoDao() {
        DaoSession daoSession;
        if (context instanceof MyApplication) {
            daoSession = ((MyApplication) context).getDaoSession();
        } else {
            daoSession = ((MyApplication) ((Activity) context).getApplication()).getDaoSession();
        }
        return daoSession.getCityInfoEntityDao();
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
        // CityCode is the primary key, so at most one row matches and unique() returns that row,
        // or null when the code is unknown.
        return (CityInfoEntity) cityInfoDao.queryBuilder().where(
                CityInfoEntityDao.Properties.CityCode.eq((Object) address),
                new WhereCondition[0]).unique();
    }

    /**
     * 插入或替换一条城市数据
     *
     * @param citys
     */
    public boolean insertCitys(CityInfoEntity citys) {

        // A row with the same city code is replaced rather than rejected. The method reports true
        // when the returned row id is positive.
        long result = getCityInfoDao().insertOrReplace(citys);
        return result > 0;
    }


    /**
     * 通过上级地址获取所有子地址
     *
     * @param pAdress
     * @return
     */
    public List<CityInfoEntity> selectCityByPCode(String pAdress) {
        return getCityInfoDao().queryBuilder().where(CityInfoEntityDao.Properties.PCityCode.eq((Object) pAdress),
                new WhereCondition[0]).list();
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
        // Counts only rows whose cityType is the string "0", unlike hasCityData, which counts
        // every row.
        return getCityInfoDao()
                .queryBuilder()
                .where(CityInfoEntityDao.Properties.CityType.eq((Object) "0"), new WhereCondition[0])
                .count();
    }

    /**
     * 用于城市选择的搜索
     *
     * @param name
     * @return
     */
    public List<CityInfoEntity> selectLikeName(String name) {

        // The name may occur anywhere in CITY_NAME, and the second condition is ANDed with it, so
        // only type "1" rows match. For example, "an" finds every type-1 city whose name contains
        // "an".
        return getCityInfoDao().queryBuilder().where(CityInfoEntityDao.Properties.CityName.like("%" + name + "%"),
                new WhereCondition[]{CityInfoEntityDao.Properties.CityType.eq((Object) "1")}).list();
    }

    public List<CityInfoEntity> selectByType(String type) {
        // Results come back sorted ascending by the PINYIN column.
        return getCityInfoDao().queryBuilder().where(
                CityInfoEntityDao.Properties.CityType.eq((Object) type),
                new WhereCondition[0]).orderAsc(new Property[]{CityInfoEntityDao.Properties.Pinyin}).list();
    }
}
