/*
 * Process-wide values kept in mutable static fields. Service addresses are filled at startup and
 * partly rewritten in MyApplication.onCreate. UpdateThread compares the app id and version
 * strings, and device info and login flags are read from any screen.
 */
package com.android.yawei.jhoa.utils;

/**
 * 全局常量与运行时变量
 */
public class Constants {
    //服务地址，由InitOrgAppVariable设置，登录后WEB_SERVICE_URL取自服务返回的oaurl
    public static String WEB_SERVICE_URL = "";
    public static String WEB_APPDOWNLOAD_URL = "";
    public static String WEB_GETUSERINFO_SERVICE = "";
    public static String WEBDELEMAIL = "";
    public static String WEB_SERVICE_URLEXPLAIN = "";
    public static String VPN_URL = "";
    //应用标识与版本
    public static String APPGUID = "";
    /**
     * UpdateThread compares this with the server's version for equality only, so any difference,
     * newer or older, counts as an update.
     */
    public static String VERSION_ID = "1.7.5.0";
    public static String VERSIONDEBUG_ID = "";
    //1表示正式版
    public static String isTag = "1";
    //登录线路的配置项名称
    public static final String LOGINSEL = "loginsel";
    //设备信息
    public static String MobileIMEI = "";
    /**
     * Read once, when this class is first loaded.
     */
    public static String mobileName = android.os.Build.MODEL;
    public static String PACKAGE_NAME = "";
    //运行状态
    public static boolean isLogin = false;
    public static boolean IsVerSion = false;
    public static boolean IsOkSelectPerson = false;
    public static boolean isWpsModify = false;
}
