package com.dordatra.android.model.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.a.a.b_2;
import org.a.a.d.f;
import org.a.a.e.d;

public class DaoMaster extends b_2 {
    /**
     * Passed to the open helper as the database version. A higher value than the stored one runs
     * onUpgrade, which in DevOpenHelper drops every table and its rows.
     */
    public static final int SCHEMA_VERSION = 6;

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(org.a.a.d.a_2 db, boolean ifNotExists) {
        // A new table must be added here, in dropAllTables and in the constructor's
        // registerDaoClass calls.
        CityInfoEntityDao.createTable(db, ifNotExists);
        ProductSkuBeanDao.createTable(db, ifNotExists);
    }

    /**
     * Drops underlying database table using DAOs.
     */
    public static void dropAllTables(org.a.a.d.a_2 db, boolean ifExists) {
        CityInfoEntityDao.dropTable(db, ifExists);
        ProductSkuBeanDao.dropTable(db, ifExists);
    }

    public static abstract class OpenHelper extends org.a.a.d.b_2 {

        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(org.a.a.d.a_2 db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false: a database being created has no tables yet, so an existing table here would
            // be an error.
            createAllTables(db, false);
        }
    }

    /**
     * Drops all tables on upgrade.
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(org.a.a.d.a_2 db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // IF EXISTS keeps a missing table from aborting the upgrade. Afterwards all tables
            // exist again but are empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public static DaoSession newDevSession(Context context, String name) {
        // Opens a writable database. The helper is not kept after this call.
        org.a.a.d.a_2 db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new f(db));
    }

    public DaoMaster(org.a.a.d.a_2 db) {
        super(db, SCHEMA_VERSION);
        // Every DAO that DaoSession builds must be registered here. DaoSession looks up its config
        // in daoConfigMap.
        registerDaoClass(CityInfoEntityDao.class);
        registerDaoClass(ProductSkuBeanDao.class);
    }

    @Override
    public DaoSession newSession() {
        return new DaoSession(db, d.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(d type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
