package com.dordatra.android.model.db;

import com.dordatra.android.utils.Logger;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * Holds the one xUtils DbManager. x.Ext.init must have run first. If opening fails, getDB
 * returns null.
 */
public class DBHelper {

    private static DBHelper instance;

    private DbManager db;

    private DBHelper() {
        try {
            db = x.getDb(new DbManager.DaoConfig()
                    .setDbName("dordatra_xutils.db")
                    .setDbVersion(1));
        } catch (DbException e) {
            Logger.error(e.getMessage());
        }
    }

    public static synchronized DBHelper getInstance() {
        if (instance == null) {
            instance = new DBHelper();
        }
        return instance;
    }

    public DbManager getDB() {
        return db;
    }
}
