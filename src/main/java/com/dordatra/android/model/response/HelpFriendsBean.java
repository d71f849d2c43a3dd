/*
 * One helping friend as plain fields, filled by setters or a JSON reader.
 */
package com.dordatra.android.model.response;

/**
 * 参与助力的好友
 */
public class HelpFriendsBean {

    private String phoneNum;
    private String registerTime;
    /**
     * An int code whose values are not defined here; it reads 0 when never set.
     */
    private int actionState;

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    public int getActionState() {
        return actionState;
    }

    public void setActionState(int actionState) {
        this.actionState = actionState;
    }
}
