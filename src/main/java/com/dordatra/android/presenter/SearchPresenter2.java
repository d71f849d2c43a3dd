/*
 * Contract for loading search hints, keyword-based product lookups, and detaching.
 */
package com.dordatra.android.presenter;

public interface SearchPresenter2 {

    void loadSearchHints();
    void loadProductsByCategory(String categoryId, String keyword);
    void detach();

}
