/*
 * Holds one logistics step, its text and its time as a long, with plain accessors and no
 * Parcelable support, unlike the other response beans here.
 */
package com.dordatra.android.model.response;

/**
 * 物流信息实体
 *
 */
public class LogisticInfoItem {

    /**
     * 操作内容
     */
    private String fContext;

    /**
     * 操作时间
     */
    private long fTime;

    public String getfContext() {
        return fContext;
    }

    public void setfContext(String fContext) {
        this.fContext = fContext;
    }

    public long getfTime() {
        return fTime;
    }

    public void setfTime(long fTime) {
        this.fTime = fTime;
    }
}
