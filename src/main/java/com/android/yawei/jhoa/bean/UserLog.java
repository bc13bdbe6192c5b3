/*
 * Holds one login-log entry as two strings that start empty, so a field never set reads as ""
 * rather than null unless a setter passes null.
 */
package com.android.yawei.jhoa.bean;

/**
 * 用户登录日志
 */
public class UserLog {

    private String clientip = "";// 登录IP
    private String logontime = "";// 登录时间

    public String getClientip() {
        return clientip;
    }

    public void setClientip(String clientip) {
        this.clientip = clientip;
    }

    public String getLogontime() {
        return logontime;
    }

    public void setLogontime(String logontime) {
        this.logontime = logontime;
    }
}
