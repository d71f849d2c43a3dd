/*
 * Keeps a per-user shopping cart in the PRODUCT_SKU_BEAN table. Every stored ProductSkuBean is
 * tagged with the user ID read from SharedPrefs when the manager is built, and the queries filter
 * by that ID. Each method fetches the DAO afresh from the application's DaoSession, so only the
 * context and user ID are held between calls.
 */
package com.dordatra.android.model.db;

import android.app.Activity;
import android.content.Context;

import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.model.entity.ProductSkuBean;
import com.dordatra.android.view.MyApplication;

import java.util.List;

public class ShoppingCarManager {
    private Context context;
    /**
     * Read once in the constructor; if the signed-in user changes later, a new manager is needed
     * for queries to follow.
     */
    private String userId;

    public ShoppingCarManager(Context context) {
        this.context = context;
        userId = SharedPrefs.getInstance().getUserId(this.context);
    }

    /**
     * The context must be the MyApplication instance or an Activity whose application is
     * MyApplication; any other Context fails a cast here.
     */
    private ProductSkuBeanDao getProductSkuDao() {
        DaoSession session;
        if (context instanceof MyApplication) {
            session = ((MyApplication) context)
                    .getDaoSession();
        } else {
            Activity act = (Activity) context;
            session = ((MyApplication) act
                    .getApplication()).getDaoSession();
        }
        return session.getProductSkuBeanDao();
    }

    /**
     * 插入商品或者增加购物车中的某个商品的数量
     */
    public void insertOrAddProduct(ProductSkuBean productSkuBean) {
        if (productSkuBean == null)
            return;
        // Stamped before the lookup and the insert, so a newly inserted row belongs to the current
        // user.
        productSkuBean.setUserId(userId);
        // unique() returns null when this user has no row for the SKU; greenDAO throws instead if
        // more than one row matches.
        ProductSkuBean product = queryProduct(productSkuBean.getSkuId());
        ProductSkuBeanDao dao = getProductSkuDao();
        if (product == null) {
            dao.insert(productSkuBean);
        } else {
            // Merge case: an existing quantity of 2 plus an incoming 3 stores 5 on the existing
            // row. The incoming bean itself is not saved and receives no key.
            product.setNum(product.getNum() + productSkuBean.getNum());
            dao.update(product);
        }
    }

    /**
     * 重置购物车
     */
    public void resetCarList(List<ProductSkuBean> productList) {
        ProductSkuBeanDao dao = getProductSkuDao();
        // Removes all of this user's rows without detaching cached entities, so objects already
        // loaded through the session stay in memory although their rows are gone.
        dao.queryBuilder()
                .where(ProductSkuBeanDao.Properties.UserId.like(userId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        // A null list just empties the cart. Otherwise every item is reassigned to this user and
        // all are inserted in one transaction.
        if (productList != null) {
            for (ProductSkuBean skuBean : productList) {
                skuBean.setUserId(userId);
            }
            dao.insertInTx(productList);
        }
    }

    /**
     * 查询所有的产品
     */
    public List<ProductSkuBean> queryAllProducts() {
        return getProductSkuDao().queryBuilder().where(ProductSkuBeanDao.Properties.UserId.like(userId))
                .list();
    }

    /**
     * 该用户购物车中商品的总数
     */
    public long queryProductCount() {
        return getProductSkuDao().queryBuilder().where(ProductSkuBeanDao.Properties.UserId.like(userId))
                .count();
    }

    /**
     * 根据某个用户ID和商品SkuID查询产品
     */
    public ProductSkuBean queryProduct(int skuID) {
        // Matches on both skuId and user, so the same SKU can sit in several users' carts without
        // clashing.
        return getProductSkuDao()
                .queryBuilder()
                .where(ProductSkuBeanDao.Properties.SkuId.eq(skuID),
                        ProductSkuBeanDao.Properties.UserId.like(userId))
                .unique();
    }

    /**
     * 更新产品
     */
    public void updateProductSku(ProductSkuBean product) {
        // Writes by the entity's itemId key; the row's userId is not checked here.
        if (product != null)
            getProductSkuDao().update(product);
    }

    /**
     * 删除商品
     */
    public void deleteProductSku(ProductSkuBean productSkuBean) {
        if (productSkuBean != null)
            getProductSkuDao().delete(productSkuBean);
    }

    /**
     * 删除多个产品
     */
    public void deleteProductSku(List<ProductSkuBean> productList) {
        // Null or empty lists are ignored. Any exception from the transactional delete is caught
        // and dropped, so the method returns normally either way.
        if (productList == null || productList.isEmpty())
            return;
        try {
            getProductSkuDao().deleteInTx(productList);
        } catch (Exception e) {
        }
    }
}
