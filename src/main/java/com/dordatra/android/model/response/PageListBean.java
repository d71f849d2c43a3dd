/*
 * One page of results with its page number and the total page count; T is the item type.
 */
package com.dordatra.android.model.response;

import java.util.List;

/**
 * 分页数据：当前页码、总页数和本页结果
 */
public class PageListBean<T> {

    /**
     * Nothing ties pageNum to totalPage; a caller can compare them, for example page 3 of 3 is the
     * last page.
     */
    private int pageNum;
    private int totalPage;
    /**
     * Null until set, not an empty list.
     */
    private List<T> result;

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public List<T> getResult() {
        return result;
    }

    public void setResult(List<T> result) {
        this.result = result;
    }
}
