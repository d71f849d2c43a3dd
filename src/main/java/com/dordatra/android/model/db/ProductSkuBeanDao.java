/*
 * Maps ProductSkuBean objects to rows of the PRODUCT_SKU_BEAN SQLite table through greenDAO's
 * AbstractDao, which calls these hooks when it inserts, updates, loads and keys entities. Four
 * things follow the same 0–17 sequence: the Properties ordinals, the column order in createTable,
 * the statement bind positions (ordinal plus one) and the cursor offsets. A column added or moved
 * must therefore change in all four places together. The primitive long itemId is the primary key,
 * stored in the _id column. Nullable text columns become SQL NULL when the string is null and are
 * read back as null; numeric columns are NOT NULL and always written.
 */
package com.dordatra.android.model.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dordatra.android.model.entity.ProductSkuBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;

/** 
 * DAO for table "PRODUCT_SKU_BEAN".
*/
public class ProductSkuBeanDao extends AbstractDao<ProductSkuBean, Long> {

    /**
     * Table name for this DAO; createTable and dropTable spell it out again inside their SQL, so a
     * rename must touch all three.
     */
    public static final String TABLENAME = "PRODUCT_SKU_BEAN";

    /**
     * Properties of entity ProductSkuBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, primary-key flag and column name;
         * ordinal n is cursor offset n and bind index n + 1. Only ItemId has the key flag set, and
         * it maps to column _id rather than an ITEM_ID column.
         */
        public final static Property ProductId = new Property(0, int.class, "productId", false, "PRODUCT_ID");
        public final static Property ProductName = new Property(1, String.class, "productName", false, "PRODUCT_NAME");
        public final static Property CommodityType = new Property(2, int.class, "commodityType", false, "COMMODITY_TYPE");
        public final static Property Icon = new Property(3, String.class, "icon", false, "ICON");
        public final static Property Inventory = new Property(4, int.class, "inventory", false, "INVENTORY");
        public final static Property Num = new Property(5, int.class, "num", false, "NUM");
        public final static Property Price = new Property(6, double.class, "price", false, "PRICE");
        public final static Property ReturnKb = new Property(7, double.class, "returnKb", false, "RETURN_KB");
        public final static Property SkuId = new Property(8, int.class, "skuId", false, "SKU_ID");
        public final static Property SkuName = new Property(9, String.class, "skuName", false, "SKU_NAME");
        public final static Property State = new Property(10, int.class, "state", false, "STATE");
        public final static Property LimitNum = new Property(11, int.class, "limitNum", false, "LIMIT_NUM");
        public final static Property UserId = new Property(12, String.class, "userId", false, "USER_ID");
        public final static Property ShopName = new Property(13, String.class, "shopName", false, "SHOP_NAME");
        public final static Property ShopId = new Property(14, int.class, "shopId", false, "SHOP_ID");
        public final static Property ShopLogo = new Property(15, String.class, "shopLogo", false, "SHOP_LOGO");
        public final static Property ItemId = new Property(16, long.class, "itemId", true, "_id");
        public final static Property SkuInfo = new Property(17, String.class, "skuInfo", false, "SKU_INFO");
    }


    public ProductSkuBeanDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public ProductSkuBeanDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against a schema that already has the table does nothing instead of raising an SQL
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals. _id is declared INTEGER PRIMARY
        // KEY, which SQLite treats as an alias for the rowid, so the rowid returned by an insert
        // is this key.
        db.execSQL("CREATE TABLE " + constraint + "\"PRODUCT_SKU_BEAN\" (" +
                "\"PRODUCT_ID\" INTEGER NOT NULL ," + // 0: productId
                "\"PRODUCT_NAME\" TEXT," + // 1: productName
                "\"COMMODITY_TYPE\" INTEGER NOT NULL ," + // 2: commodityType
                "\"ICON\" TEXT," + // 3: icon
                "\"INVENTORY\" INTEGER NOT NULL ," + // 4: inventory
                "\"NUM\" INTEGER NOT NULL ," + // 5: num
                "\"PRICE\" REAL NOT NULL ," + // 6: price
                "\"RETURN_KB\" REAL NOT NULL ," + // 7: returnKb
                "\"SKU_ID\" INTEGER NOT NULL ," + // 8: skuId
                "\"SKU_NAME\" TEXT," + // 9: skuName
                "\"STATE\" INTEGER NOT NULL ," + // 10: state
                "\"LIMIT_NUM\" INTEGER NOT NULL ," + // 11: limitNum
                "\"USER_ID\" TEXT," + // 12: userId
                "\"SHOP_NAME\" TEXT," + // 13: shopName
                "\"SHOP_ID\" INTEGER NOT NULL ," + // 14: shopId
                "\"SHOP_LOGO\" TEXT," + // 15: shopLogo
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 16: itemId
                "\"SKU_INFO\" TEXT);"); // 17: skuInfo
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PRODUCT_SKU_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ProductSkuBean entity) {
        // Clearing first matters because nullable strings are bound only when non-null. A skipped
        // index then stays NULL instead of keeping the previous entity's value when the statement
        // is reused.
        stmt.clearBindings();
        // Bind indexes are 1-based, one above the Properties ordinals: productId (ordinal 0) goes
        // to index 1, and skuInfo (ordinal 17) goes to index 18.
        stmt.bindLong(1, entity.getProductId());
 
        String productName = entity.getProductName();
        if (productName != null) {
            stmt.bindString(2, productName);
        }
        stmt.bindLong(3, entity.getCommodityType());
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(4, icon);
        }
        stmt.bindLong(5, entity.getInventory());
        stmt.bindLong(6, entity.getNum());
        stmt.bindDouble(7, entity.getPrice());
        stmt.bindDouble(8, entity.getReturnKb());
        stmt.bindLong(9, entity.getSkuId());
 
        String skuName = entity.getSkuName();
        if (skuName != null) {
            stmt.bindString(10, skuName);
        }
        stmt.bindLong(11, entity.getState());
        stmt.bindLong(12, entity.getLimitNum());
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(13, userId);
        }
 
        String shopName = entity.getShopName();
        if (shopName != null) {
            stmt.bindString(14, shopName);
        }
        stmt.bindLong(15, entity.getShopId());
 
        String shopLogo = entity.getShopLogo();
        if (shopLogo != null) {
            stmt.bindString(16, shopLogo);
        }
        // itemId is a primitive long and is always bound, so the row's _id is whatever the entity
        // holds at the moment of the write.
        stmt.bindLong(17, entity.getItemId());
 
        String skuInfo = entity.getSkuInfo();
        if (skuInfo != null) {
            stmt.bindString(18, skuInfo);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload above, but for the raw Android
     * SQLiteStatement; the two must stay identical or rows would differ depending on which
     * statement type is used.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ProductSkuBean entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getProductId());
 
        String productName = entity.getProductName();
        if (productName != null) {
            stmt.bindString(2, productName);
        }
        stmt.bindLong(3, entity.getCommodityType());
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(4, icon);
        }
        stmt.bindLong(5, entity.getInventory());
        stmt.bindLong(6, entity.getNum());
        stmt.bindDouble(7, entity.getPrice());
        stmt.bindDouble(8, entity.getReturnKb());
        stmt.bindLong(9, entity.getSkuId());
 
        String skuName = entity.getSkuName();
        if (skuName != null) {
            stmt.bindString(10, skuName);
        }
        stmt.bindLong(11, entity.getState());
        stmt.bindLong(12, entity.getLimitNum());
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(13, userId);
        }
 
        String shopName = entity.getShopName();
        if (shopName != null) {
            stmt.bindString(14, shopName);
        }
        stmt.bindLong(15, entity.getShopId());
 
        String shopLogo = entity.getShopLogo();
        if (shopLogo != null) {
            stmt.bindString(16, shopLogo);
        }
        stmt.bindLong(17, entity.getItemId());
 
        String skuInfo = entity.getSkuInfo();
        if (skuInfo != null) {
            stmt.bindString(18, skuInfo);
        }
    }

    @Override
    protected final Long updateKeyAfterInsert(ProductSkuBean entity, long rowId) {
        // Writes SQLite's new rowid back into the entity so that later update and delete calls,
        // which locate the row through getKey, hit the row just inserted.
        entity.setItemId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ProductSkuBean entity) {
        // A null entity yields a null key; otherwise the primitive itemId is boxed into a Long.
        if(entity != null) {
            return entity.getItemId();
        } else {
            return null;
        }
    }

    /**
     * Any call ends in UnsupportedOperationException, so nothing may rely on this check to tell
     * stored entities from new ones.
     */
    @Override
    public boolean hasKey(ProductSkuBean entity) {
        // The key is long, so it can not be null.  If you have a null value here, you probably need to change your
        // key property to Long and return null here if is null.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    public ProductSkuBean readEntity(Cursor cursor, int offset) {
        // Builds a new entity from one row, reading column i at offset + i, so the same code works
        // wherever this table's columns begin in the cursor. Text columns go through isNull so SQL
        // NULL becomes a Java null. Numeric NOT NULL columns are read directly.
        ProductSkuBean entity = new ProductSkuBean(
            cursor.getInt(offset + 0), // productId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // productName
            cursor.getInt(offset + 2), // commodityType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // icon
            cursor.getInt(offset + 4), // inventory
            cursor.getInt(offset + 5), // num
            cursor.getDouble(offset + 6), // price
            cursor.getDouble(offset + 7), // returnKb
            cursor.getInt(offset + 8), // skuId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // skuName
            cursor.getInt(offset + 10), // state
            cursor.getInt(offset + 11), // limitNum
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // userId
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // shopName
            cursor.getInt(offset + 14), // shopId
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // shopLogo
            cursor.getLong(offset + 16), // itemId
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17) // skuInfo
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ProductSkuBean entity, int offset) {
        // Overwrites every field of an existing object from the row, so an entity already held in
        // memory reflects the database after a reload. Each offset matches the constructor call
        // above.
        entity.setProductId(cursor.getInt(offset + 0));
        entity.setProductName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCommodityType(cursor.getInt(offset + 2));
        entity.setIcon(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setInventory(cursor.getInt(offset + 4));
        entity.setNum(cursor.getInt(offset + 5));
        entity.setPrice(cursor.getDouble(offset + 6));
        entity.setReturnKb(cursor.getDouble(offset + 7));
        entity.setSkuId(cursor.getInt(offset + 8));
        entity.setSkuName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setState(cursor.getInt(offset + 10));
        entity.setLimitNum(cursor.getInt(offset + 11));
        entity.setUserId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setShopName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setShopId(cursor.getInt(offset + 14));
        entity.setShopLogo(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setItemId(cursor.getLong(offset + 16));
        entity.setSkuInfo(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
     }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at offset 16, the ItemId ordinal, without building an entity.
        return cursor.getLong(offset + 16);
    }    
}
