/*
 * One negotiation step as plain fields, filled by setters or a JSON reader.
 */
package com.dordatra.android.model.response;

/**
 * 协商记录
 */
public class ConsultListBean {

    private String operateExplain;
    /**
     * A long with no unit stated here; it reads 0 when never set, so 0 cannot be told apart from a
     * real value of zero.
     */
    private long operateTime;
    private String remark;

    public String getOperateExplain() {
        return operateExplain;
    }

    public void setOperateExplain(String operateExplain) {
        this.operateExplain = operateExplain;
    }

    public long getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(long operateTime) {
        this.operateTime = operateTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
