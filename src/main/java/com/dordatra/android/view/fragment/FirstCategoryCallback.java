/*
 * Callback that receives the list of first-level category beans to display.
 */
package com.dordatra.android.view.fragment;

import com.dordatra.android.model.entity.FirstCategoryBean;

import java.util.List;

public interface FirstCategoryCallback {
    void showFirstCategories(List<FirstCategoryBean> firstCategoryBeanList);
}
