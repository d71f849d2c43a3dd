/*
 * Holds one DAO per entity type for a single session. Each DAO is built from its own clone of the
 * master's config, so identity caches are not shared between sessions. The master must have
 * registered both DAO classes before a session is made, because the constructor looks them up by
 * class.
 */
package com.dordatra.android.model.db;

import com.dordatra.android.model.entity.CityInfoEntity;
import com.dordatra.android.model.entity.ProductSkuBean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig cityInfoEntityDaoConfig;
    private final DaoConfig productSkuBeanDaoConfig;

    private final CityInfoEntityDao cityInfoEntityDao;
    private final ProductSkuBeanDao productSkuBeanDao;

    public DaoSession(org.greenrobot.greendao.database.Database db, IdentityScopeType type,
                      Map<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>, DaoConfig>
                              daoConfigMap) {
        super(db);

        cityInfoEntityDaoConfig = daoConfigMap.get(CityInfoEntityDao.class).clone();
        // Sets up, on the cloned config, the entity cache of the scope type chosen for this
        // session.
        cityInfoEntityDaoConfig.initIdentityScope(type);

        productSkuBeanDaoConfig = daoConfigMap.get(ProductSkuBeanDao.class).clone();
        productSkuBeanDaoConfig.initIdentityScope(type);

        cityInfoEntityDao = new CityInfoEntityDao(cityInfoEntityDaoConfig, this);
        productSkuBeanDao = new ProductSkuBeanDao(productSkuBeanDaoConfig, this);

        registerDao(CityInfoEntity.class, cityInfoEntityDao);
        registerDao(ProductSkuBean.class, productSkuBeanDao);
    }

    public void clear() {
        // Empties both identity caches, so later reads build fresh entity objects; database rows
        // are untouched.
        cityInfoEntityDaoConfig.clearIdentityScope();
        productSkuBeanDaoConfig.clearIdentityScope();
    }

    public CityInfoEntityDao getCityInfoEntityDao() {
        return cityInfoEntityDao;
    }

    public ProductSkuBeanDao getProductSkuBeanDao() {
        return productSkuBeanDao;
    }

}
