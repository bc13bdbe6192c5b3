/*
 * Describes one account the user can switch to. Every field starts as an empty string, so getters
 * return "" instead of null unless a setter stores null, and SwitchUserAdapter can bind the name
 * and department without null checks. The class is Serializable, so an instance can be stored in a
 * Bundle.
 */
package com.android.yawei.jhoa.bean;

import java.io.Serializable;

/**
 * 可切换的用户
 */
public class RootUserBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String adGuid = "";// 用户guid
    private String userName = "";// 登录账号
    private String displayName = "";// 显示名称
    private String depart = "";// 部门
    /**
     * A text identifier that is kept as given and never parsed here.
     */
    private String exchangeID = "";// 交换号
    private String sysflag = "";// 系统标识

    public String getAdGuid() {
        return adGuid;
    }

    public void setAdGuid(String adGuid) {
        this.adGuid = adGuid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDepart() {
        return depart;
    }

    public void setDepart(String depart) {
        this.depart = depart;
    }

    public String getExchangeID() {
        return exchangeID;
    }

    public void setExchangeID(String exchangeID) {
        this.exchangeID = exchangeID;
    }

    public String getSysflag() {
        return sysflag;
    }

    public void setSysflag(String sysflag) {
        this.sysflag = sysflag;
    }
}
