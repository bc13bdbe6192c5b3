/*
 * Holds the outcome of a login check: ResolveXML.parseUserCheck creates an empty instance and
 * hands it to UserStatusParse, which fills it from the reply XML. Every field starts as "", so a
 * field the reply omits reads as empty instead of null, while the setters store whatever they get,
 * null included. Being Serializable, the whole object can be written out and read back as one
 * value.
 */
package com.android.yawei.jhoa.bean;

import java.io.Serializable;

/**
 * 登录验证返回的用户状态与信息
 */
public class UserStatusBean implements Serializable {

    /**
     * Pinned at 1, so a stream written from this class is accepted by a build that keeps the same
     * fields; changing the field set without changing this can make such reads fail or lose data.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Kept as text, so the 1^n form arrives whole; reading n means splitting at ^, e.g. "1^3"
     * gives 3 remaining attempts.
     */
    private String status = "";// 0成功，1^n密码错误还可输入n次，2、3见errorflag，4禁用，5用户不存在
    private String errorflag = "";// 错误提示
    private String accountname = "";// 登录账号
    private String name = "";// 显示名称
    private String depart = "";// 部门
    private String userguid = "";// 用户guid
    private String exchangeid = "";// 交换号
    private String flag = "";// 系统标识
    private String oaurl = "";// 办公服务地址
    private String homeurl = "";// 首页地址，为空时打开本地首页

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getErrorflag() {
        return errorflag;
    }

    public void setErrorflag(String errorflag) {
        this.errorflag = errorflag;
    }

    public String getAccountname() {
        return accountname;
    }

    public void setAccountname(String accountname) {
        this.accountname = accountname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDepart() {
        return depart;
    }

    public void setDepart(String depart) {
        this.depart = depart;
    }

    public String getUserguid() {
        return userguid;
    }

    public void setUserguid(String userguid) {
        this.userguid = userguid;
    }

    public String getExchangeid() {
        return exchangeid;
    }

    public void setExchangeid(String exchangeid) {
        this.exchangeid = exchangeid;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getOaurl() {
        return oaurl;
    }

    public void setOaurl(String oaurl) {
        this.oaurl = oaurl;
    }

    public String getHomeurl() {
        return homeurl;
    }

    public void setHomeurl(String homeurl) {
        this.homeurl = homeurl;
    }
}
