/*
 * Reads and writes news items through the xUtils database handle taken from the DBHelper singleton
 * when the manager is built. Every method checks the handle for null and turns a DbException into
 * a log entry, so callers get null, 0 or no change instead of an exception.
 */
package com.dordatra.android.model.db;

import com.dordatra.android.model.entity.NewsInfoBean;
import com.dordatra.android.utils.Logger;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class DBNewsManager {

    private DbManager dbManager;

    public DBNewsManager() {
        dbManager = DBHelper.getInstance().getDB();
    }

    public void closeDB() {

    }

    public List<NewsInfoBean> queryAllNews() {
        if (null != dbManager) {
            try {
                // Returns null both when the handle is missing and when the query fails, so
                // callers must check for null.
                return dbManager.selector(NewsInfoBean.class).findAll();
            } catch (DbException e) {
                Logger.error(e.getMessage());
            }
        }
        return null;
    }

    /**
     * 清空所有数据
     */
    public void clearAllNews() {
        if (null != dbManager) {
            try {
                dbManager.delete(NewsInfoBean.class);
            } catch (DbException e) {
                Logger.error(e.getMessage());
            }
        }
    }

    /**
     * 插入一批新闻列表
     *
     * @param newsInfoBeanList
     */
    public void insertNewsList(List<NewsInfoBean> newsInfoBeanList) {

        if (null != dbManager && null != newsInfoBeanList) {
            for (int i = 0; i < newsInfoBeanList.size(); i++) {
                try {
                    // Each item is saved in its own try block, so a failing item is logged and
                    // skipped while the rest are still saved; nothing is rolled back.
                    dbManager.save(newsInfoBeanList.get(i));

                } catch (DbException e) {
                    Logger.error(e.getMessage());
                }
            }
        }
    }

    /**
     * 现有新闻数据的条数
     *
     * @return
     */
    public long countNews() {
        if (null != dbManager) {
            try {
                return dbManager.selector(NewsInfoBean.class).count();
            } catch (DbException e) {
                Logger.error(e.getMessage());
            }
        }
        return 0;
    }

    /**
     * 按新闻类型查询新闻列表
     *
     * @param newsType 新闻类型
     * @return
     */
    public List<NewsInfoBean> queryNewsBuyType(String newsType) {
        if (null != dbManager) {
            try {
                // Filters with an equality test on the column named type.
                return dbManager.selector(NewsInfoBean.class).where("type", "=", newsType).findAll();
            } catch (DbException e) {
                Logger.error(e.getMessage());
            }
        }
        return null;
    }


}
