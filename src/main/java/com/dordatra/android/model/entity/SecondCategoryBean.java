/*
 * Holds a child category (string id, display name and icon) with no link back to its parent.
 * FirstCategoryBean keeps a list of these, and the same type also serves for product categories
 * inside a shop.
 */
package com.dordatra.android.model.entity;

/**
 * 二级分类，也用作店铺内的商品分类
 */
public class SecondCategoryBean {

    private String categoryId;
    private String categoryName;
    private String icon;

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
}
