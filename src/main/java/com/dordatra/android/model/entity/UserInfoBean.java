/*
 * Holds one user's profile as plain fields, each with a getter and a setter; nothing in the class
 * reads, checks or converts the values, so whatever fills it decides what they hold.
 */
package com.dordatra.android.model.entity;

/**
 * 用户信息
 */
public class UserInfoBean {

    private String name;
    private int sex;//1 男，2 女
    /**
     * Stays 0 until set, so 0 here can mean either an unset city or an id the source really sent.
     */
    private int cityId;
    private String addrDetail;
    private String email;
    private String icon;
    private String phone;
    private String kid;
    private String qqId;
    private String wechatId;
    private String realName;
    /**
     * Held as a String, so every character is kept exactly as given, with no parsing or checking.
     */
    private String idCardNo;
    private int hasAuth;//1 已实名认证，2 未认证
    private String inviteFriendUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns 0 when the sex was never set, which is neither of the two coded values, so callers
     * need a case for it.
     */
    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getAddrDetail() {
        return addrDetail;
    }

    public void setAddrDetail(String addrDetail) {
        this.addrDetail = addrDetail;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getKid() {
        return kid;
    }

    public void setKid(String kid) {
        this.kid = kid;
    }

    public String getQqId() {
        return qqId;
    }

    public void setQqId(String qqId) {
        this.qqId = qqId;
    }

    public String getWechatId() {
        return wechatId;
    }

    public void setWechatId(String wechatId) {
        this.wechatId = wechatId;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    /**
     * Also 0 when never set, outside both coded values, so a plain check for 1 treats an unset
     * record as not verified.
     */
    public int getHasAuth() {
        return hasAuth;
    }

    public void setHasAuth(int hasAuth) {
        this.hasAuth = hasAuth;
    }

    public String getInviteFriendUrl() {
        return inviteFriendUrl;
    }

    public void setInviteFriendUrl(String inviteFriendUrl) {
        this.inviteFriendUrl = inviteFriendUrl;
    }
}
