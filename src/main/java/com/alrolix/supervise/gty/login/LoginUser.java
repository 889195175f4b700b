/*
 * A row of T_LOGIN_USER keyed by USER_ID and kept through the xUtils database mapping. When no
 * user is held in memory, SystemConfig.getLoginedUser reads the row with the newest LOGIN_TIME.
 * The setters let the login code fill the row; loginTime has only a setter here.
 */
package com.alrolix.supervise.gty.login;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.util.Date;

/**
 * A user who logged in on this device.
 */
@Table(name = "T_LOGIN_USER")
public class LoginUser {

    @Column(name = "USER_ID", isId = true)
    private String userId;

    @Column(name = "NAME")
    private String name;

    @Column(name = "PHONE_NUM")
    private String phoneNum;

    /**
     * The column used for ordering: setting it at each login decides which saved user is returned
     * before the next login.
     */
    @Column(name = "LOGIN_TIME")
    private Date loginTime;

    /**
     * 组织机构
     */
    @Column(name = "ZZJG")
    private String zzjg;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setLoginTime(Date loginTime) {
        this.loginTime = loginTime;
    }

    public String getZzjg() {
        return zzjg;
    }

    public void setZzjg(String zzjg) {
        this.zzjg = zzjg;
    }
}
