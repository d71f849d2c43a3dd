/*
 * Maps CityInfoEntity objects to rows of the CITY_INFO_ENTITY table for greenDAO. The city code
 * string is the primary key, and every other field is stored as nullable TEXT. The Properties
 * ordinals, the column order in createTable, the bind indexes and the cursor offsets all follow
 * one order: ordinal n is bind parameter n+1 and cursor column offset+n. Writes go through
 * bindValues and reads through readEntity and readKey. The remaining overrides tell the framework
 * how to find and keep the string key.
 */
package com.dordatra.android.model.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dordatra.android.model.entity.CityInfoEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;

/**
 * The key type is String, so lookups and identity caching work with city codes rather than SQLite
 * row ids.
 */
public class CityInfoEntityDao extends AbstractDao<CityInfoEntity, String> {

    public static final String TABLENAME = "CITY_INFO_ENTITY";

    /**
     * Properties of entity CityInfoEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the true flag marks cityCode as the primary key. The ordinals here must
         * stay in step with the column list in createTable and the indexes used in bindValues and
         * readEntity.
         */
        public final static Property CityCode = new Property(0, String.class, "cityCode", true, "CITY_CODE");
        public final static Property CityName = new Property(1, String.class, "cityName", false, "CITY_NAME");
        public final static Property PCityCode = new Property(2, String.class, "pCityCode", false, "P_CITY_CODE");
        public final static Property Lng = new Property(3, String.class, "lng", false, "LNG");
        public final static Property Lat = new Property(4, String.class, "lat", false, "LAT");
        public final static Property State = new Property(5, String.class, "state", false, "STATE");
        public final static Property Pinyin = new Property(6, String.class, "pinyin", false, "PINYIN");
        public final static Property CityType = new Property(7, String.class, "cityType", false, "CITY_TYPE");
        public final static Property CityList = new Property(8, String.class, "cityList", false, "CITY_LIST");
        public final static Property FirstLetter = new Property(9, String.class, "firstLetter", false, "FIRST_LETTER");
    }


    public CityInfoEntityDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    /**
     * DaoSession builds each instance through this constructor, passing it a config cloned for
     * that session.
     */
    public CityInfoEntityDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // an existing table does nothing instead of failing. DaoMaster's onCreate passes false.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // CITY_CODE is the only NOT NULL column. All others accept NULL, which bindValues relies
        // on when it leaves a parameter unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"CITY_INFO_ENTITY\" (" +
                "\"CITY_CODE\" TEXT PRIMARY KEY NOT NULL ," + // 0: cityCode
                "\"CITY_NAME\" TEXT," + // 1: cityName
                "\"P_CITY_CODE\" TEXT," + // 2: pCityCode
                "\"LNG\" TEXT," + // 3: lng
                "\"LAT\" TEXT," + // 4: lat
                "\"STATE\" TEXT," + // 5: state
                "\"PINYIN\" TEXT," + // 6: pinyin
                "\"CITY_TYPE\" TEXT," + // 7: cityType
                "\"CITY_LIST\" TEXT," + // 8: cityList
                "\"FIRST_LETTER\" TEXT);"); // 9: firstLetter
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists true, dropping a table that does not exist is not an error;
        // DevOpenHelper's upgrade passes true.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CITY_INFO_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CityInfoEntity entity) {
        // The statement can be reused across inserts, and null fields below are skipped rather
        // than bound. Clearing first resets every parameter to NULL, so a null cityName cannot
        // keep the previous entity's name at parameter 2.
        stmt.clearBindings();

        String cityCode = entity.getCityCode();
        if (cityCode != null) {
            // SQLite parameters start at 1, so ordinal 0 (cityCode) binds to index 1 and ordinal 9
            // (firstLetter) binds to index 10.
            stmt.bindString(1, cityCode);
        }

        String cityName = entity.getCityName();
        if (cityName != null) {
            stmt.bindString(2, cityName);
        }

        String pCityCode = entity.getPCityCode();
        if (pCityCode != null) {
            stmt.bindString(3, pCityCode);
        }

        String lng = entity.getLng();
        if (lng != null) {
            stmt.bindString(4, lng);
        }

        String lat = entity.getLat();
        if (lat != null) {
            stmt.bindString(5, lat);
        }

        String state = entity.getState();
        if (state != null) {
            stmt.bindString(6, state);
        }

        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(7, pinyin);
        }

        String cityType = entity.getCityType();
        if (cityType != null) {
            stmt.bindString(8, cityType);
        }

        String cityList = entity.getCityList();
        if (cityList != null) {
            stmt.bindString(9, cityList);
        }

        String firstLetter = entity.getFirstLetter();
        if (firstLetter != null) {
            stmt.bindString(10, firstLetter);
        }
    }

    /**
     * Does the same binding as the DatabaseStatement version, but for the raw Android
     * SQLiteStatement type; any change to one must be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CityInfoEntity entity) {
        stmt.clearBindings();

        String cityCode = entity.getCityCode();
        if (cityCode != null) {
            stmt.bindString(1, cityCode);
        }

        String cityName = entity.getCityName();
        if (cityName != null) {
            stmt.bindString(2, cityName);
        }

        String pCityCode = entity.getPCityCode();
        if (pCityCode != null) {
            stmt.bindString(3, pCityCode);
        }

        String lng = entity.getLng();
        if (lng != null) {
            stmt.bindString(4, lng);
        }

        String lat = entity.getLat();
        if (lat != null) {
            stmt.bindString(5, lat);
        }

        String state = entity.getState();
        if (state != null) {
            stmt.bindString(6, state);
        }

        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(7, pinyin);
        }

        String cityType = entity.getCityType();
        if (cityType != null) {
            stmt.bindString(8, cityType);
        }

        String cityList = entity.getCityList();
        if (cityList != null) {
            stmt.bindString(9, cityList);
        }

        String firstLetter = entity.getFirstLetter();
        if (firstLetter != null) {
            stmt.bindString(10, firstLetter);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, which starts at offset in the row;
        // for example, offset 3 reads column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public CityInfoEntity readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first so a NULL column becomes a null field. The
        // constructor arguments follow the Properties ordinals 0 to 9.
        CityInfoEntity entity = new CityInfoEntity(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // cityCode
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // cityName
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // pCityCode
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // lng
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // lat
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // state
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // pinyin
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // cityType
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // cityList
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // firstLetter
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, CityInfoEntity entity, int offset) {
        // Fills an existing object in place with the same column mapping as the constructor form
        // above, so an already loaded entity can be refreshed without creating a new instance.
        entity.setCityCode(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCityName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPCityCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLng(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLat(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setState(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPinyin(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCityType(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCityList(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setFirstLetter(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
    }

    @Override
    protected final String updateKeyAfterInsert(CityInfoEntity entity, long rowId) {
        // The key is the entity's own city code, not the SQLite row id, so rowId is ignored and
        // the entity needs no change after insert.
        return entity.getCityCode();
    }

    /**
     * @inheritdoc
     */
    @Override
    public String getKey(CityInfoEntity entity) {
        // A null entity yields a null key here rather than an exception.
        if (entity != null) {
            return entity.getCityCode();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CityInfoEntity entity) {
        // An entity counts as having a key as soon as its city code is set, whether or not a row
        // for it exists yet.
        return entity.getCityCode() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Marks entities of this type as updatable, which the in-place readEntity overload serves.
        return true;
    }

}
