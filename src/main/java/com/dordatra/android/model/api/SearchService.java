/*
 * Declares a search by subject that reports its result through a ResultCallback.
 */
package com.dordatra.android.model.api;

/**
 * 搜索
 */
public interface SearchService {
    void searchBySubject(String loginToken, String userId, String subjectId, String type, String num, String sortType, String queryType, ResultCallback callback);
}
