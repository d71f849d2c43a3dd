package com.dordatra.android.model.db;

import com.dordatra.android.model.entity.CityInfoEntity;
import com.dordatra.android.model.entity.ProductSkuBean;

import java.util.Map;

import org.a.a.c_2;
import org.a.a.e.d;
import org.a.a.f.a_2;

public class DaoSession extends c_2 {

    private final a_2 cityInfoEntityDaoConfig;
    private final a_2 productSkuBeanDaoConfig;

    private final CityInfoEntityDao cityInfoEntityDao;
    private final ProductSkuBeanDao productSkuBeanDao;

    public DaoSession(org.a.a.d.a_2 db, d type,
                      Map<Class<? extends org.a.a.a_2<?, ?>>, a_2>
                              daoConfigMap) {
        super(db);

        // If a DAO class was not registered in DaoMaster, get returns null, and this line throws
        // NullPointerException.
        cityInfoEntityDaoConfig = daoConfigMap.get(CityInfoEntityDao.class).a();
        cityInfoEntityDaoConfig.a(type);

        productSkuBeanDaoConfig = daoConfigMap.get(ProductSkuBeanDao.class).a();
        productSkuBeanDaoConfig.a(type);

        cityInfoEntityDao = new CityInfoEntityDao(cityInfoEntityDaoConfig, this);
        productSkuBeanDao = new ProductSkuBeanDao(productSkuBeanDaoConfig, this);

        registerDao(CityInfoEntity.class, cityInfoEntityDao);
        registerDao(ProductSkuBean.class, productSkuBeanDao);
    }

    public void clear() {
        cityInfoEntityDaoConfig.c();
        productSkuBeanDaoConfig.c();
    }

    public CityInfoEntityDao getCityInfoEntityDao() {
        return cityInfoEntityDao;
    }

    public ProductSkuBeanDao getProductSkuBeanDao() {
        return productSkuBeanDao;
    }

}
