/*
 * Holds one top-level category: a string id, display name and icon, plus the SecondCategoryBean
 * children listed under it. Getters and setters read and assign the fields directly, with no
 * checks and no copying.
 */
package com.dordatra.android.model.entity;

import java.util.List;

/**
 * 一级分类
 */
public class FirstCategoryBean {

    private String categoryId;
    private String categoryName;
    private String icon;
    /**
     * Null until a list is set. The setter stores the caller's list itself, so later edits to that
     * list show up here.
     */
    private List<SecondCategoryBean> categoryBeans;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public List<SecondCategoryBean> getCategoryBeans() {
        return categoryBeans;
    }

    public void setCategoryBeans(List<SecondCategoryBean> categoryBeans) {
        this.categoryBeans = categoryBeans;
    }
}
