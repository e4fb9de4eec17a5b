/*
 * Holds one user's profile and account flags as plain fields filled from JSON, and is Serializable
 * so the whole object can be stored and read back. The two spellings of the id live in separate
 * fields, and each id getter falls back to the other one, so callers can read either name
 * whichever key the JSON used. configExpandFields is kept boxed so that an absent value stays
 * null, while its getter still reports a plain boolean.
 */
package com.altano.appresource.entity;

import java.io.Serializable;

/**
 * The logged-in user (cached under "CacheKey_USER") or a colleague shown on a detail page.
 * Field names follow the login and user-info JSON. The server spells the id both "userId" and
 * "userid"; both getters return whichever was set.
 */
public class User implements Serializable {

    /** Raw JSON of the last user-info response, kept for pages that read extra fields from it. */
    public String result;

    /**
     * Two independent fields, one for each JSON spelling. Nothing copies one into the other, so
     * each can be null while the other is set.
     */
    private String userid;
    private String userId;
    private String realName;
    private String avatar;
    private String entId;
    private String entName;
    private String loginId;
    private String loginName;
    private String password;
    private String mainjobshow;
    private String phone;
    private String email;
    private String sex;
    private String sign;
    private String birthday;
    private String type;
    private String departmentName;
    private String jobdesc;
    /**
     * These primitive flags are false whenever the JSON omits them, so "absent" and "false" cannot
     * be told apart, unlike configExpandFields.
     */
    private boolean firstPswChange;
    private boolean needVerifyTwo;
    private boolean weakPassword;
    /**
     * Boxed so it can be null when the key is missing.
     */
    private Boolean configExpandFields;

    /**
     * Prefers userId and falls back to userid. For example, if only userid "u1" was parsed, this
     * returns "u1". If both are set and differ, this returns userId while getUserid returns
     * userid. If both are null, the result is null.
     */
    public String getUserId() {
        return userId != null ? userId : userid;
    }

    /**
     * Writes only its own spelling. A different value already held in userid stays, and getUserid
     * keeps returning it.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * The mirror of getUserId with the priority reversed: userid first, then userId.
     */
    public String getUserid() {
        return userid != null ? userid : userId;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getEntId() {
        return entId;
    }

    public void setEntId(String entId) {
        this.entId = entId;
    }

    public String getEntName() {
        return entName;
    }

    public void setEntName(String entName) {
        this.entName = entName;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMainjobshow() {
        return mainjobshow;
    }

    public void setMainjobshow(String mainjobshow) {
        this.mainjobshow = mainjobshow;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getJobdesc() {
        return jobdesc;
    }

    public void setJobdesc(String jobdesc) {
        this.jobdesc = jobdesc;
    }

    public boolean isFirstPswChange() {
        return firstPswChange;
    }

    public void setFirstPswChange(boolean firstPswChange) {
        this.firstPswChange = firstPswChange;
    }

    public boolean isNeedVerifyTwo() {
        return needVerifyTwo;
    }

    public void setNeedVerifyTwo(boolean needVerifyTwo) {
        this.needVerifyTwo = needVerifyTwo;
    }

    public boolean isWeakPassword() {
        return weakPassword;
    }

    public void setWeakPassword(boolean weakPassword) {
        this.weakPassword = weakPassword;
    }

    /** Whether the space configures extra profile fields; false when unknown. */
    public boolean isConfigExpandFields() {
        // The null check comes first because unboxing a null Boolean throws NullPointerException.
        // Null and false both give false.
        return configExpandFields != null && configExpandFields;
    }

    public void setConfigExpandFields(Boolean configExpandFields) {
        this.configExpandFields = configExpandFields;
    }
}
