/*
 * View contract for showing product SKU lists in several forms (all, filtered, selected, in stock)
 * and for showing product lists.
 */
package com.dordatra.android.view.fragment;

import com.dordatra.android.model.entity.ProductBean;
import com.dordatra.android.model.entity.ProductSkuBean;

import java.util.List;

public interface ProductSkuView {

  void showSkus(List<ProductSkuBean> productSkuBeanList);

  void showFilteredSkus(boolean showDetails, List<ProductSkuBean> productSkuBeanList);

  void showSelectedSkus(List<ProductSkuBean> productSkuBeanList);

  void showStockSkus(List<ProductSkuBean> productSkuBeanList);

  void showProducts(List<ProductBean> productBeanList);

}
