/*
 * Collection operations: add, page load and delete, plus LoadingView's detach.
 */
package com.dordatra.android.presenter;

public interface OrderView extends LoadingView {
    void addCollection(String type, String[] itemIds, String itemId);

    void loadCollectionPage(String page, String type);

    void deleteCollection(int[] itemIds, int itemType);
}
