/*
 * Plain mutable bean of ten private strings, each with a getter and setter and no checks, so any
 * field never set stays null.
 */
package com.melretec.vjpsdk.agent.model;

/**
 * The logged-in account as the server returns it.
 */
public class UserInfo {
    /**
     * This is the object LoginNotifier fetches from UserSession and hands to loginSuccess.
     */
    private String userId;
    private String token;
    private String email;
    private String emailState;
    private String nickName;
    private String userType;
    /**
     * Flags such as autoLogin, isNew and emailState are held as strings, not booleans, so callers
     * compare their text.
     */
    private String autoLogin;
    private String isNew;
    private String unionid;
    /**
     * A string, so leading zeros or a plus sign are kept as given.
     */
    private String areaCode;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmailState() {
        return emailState;
    }

    public void setEmailState(String emailState) {
        this.emailState = emailState;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(String autoLogin) {
        this.autoLogin = autoLogin;
    }

    public String getIsNew() {
        return isNew;
    }

    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }
}
