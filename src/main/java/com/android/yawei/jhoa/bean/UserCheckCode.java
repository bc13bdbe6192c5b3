/*
 * Groups six String fields for device identifiers, a register code and a sign flag, each with a
 * plain getter and setter that store and return the value unchanged.
 */
package com.android.yawei.jhoa.bean;

/**
 * desc : 用户登录验证信息校验
 */

public class UserCheckCode {

    /**
     * Every field here defaults to "", so an unset field reads as an empty string rather than
     * null.
     */
    private String deviceimei = "";
    private String devicename = "";
    private String devicesn = ""; 
    private String devicemeid = "";
    private String registercode = "";
    private String signflag = ""; //签名标识

    public String getDeviceimei() {
        return deviceimei;
    }

    public void setDeviceimei(String deviceimei) {
        this.deviceimei = deviceimei;
    }

    public String getDevicename() {
        return devicename;
    }

    public void setDevicename(String devicename) {
        this.devicename = devicename;
    }

    public String getDevicesn() {
        return devicesn;
    }

    public void setDevicesn(String devicesn) {
        this.devicesn = devicesn;
    }

    public String getDevicemeid() {
        return devicemeid;
    }

    public void setDevicemeid(String devicemeid) {
        this.devicemeid = devicemeid;
    }

    public String getRegistercode() {
        return registercode;
    }

    public void setRegistercode(String registercode) {
        this.registercode = registercode;
    }

    public String getSignflag() {
        return signflag;
    }

    /**
     * There is no validation: any value, including null, replaces the current one.
     */
    public void setSignflag(String signflag) {
        this.signflag = signflag;
    }
}
