/*
 * Holds the update-check result for three artifacts: the release build, the test build and the
 * resource package. Each has a version, a download URL and a file length. All fields start as
 * empty strings, so getters return "" rather than null unless a setter stores null.
 */
package com.android.yawei.jhoa.bean;

/**
 * 客户端版本信息
 */
public class ClientVersionInfo {

    /**
     * Kept as text. Compared as strings, "10" would rank before "9", so parse versions before
     * ordering them.
     */
    private String version = "";// 正式版版本号
    private String url = "";// 正式版下载地址
    /**
     * The length is text, for example "1048576", so parse it to a long before doing arithmetic
     * with it.
     */
    private String length = "";// 正式版文件长度
    /**
     * Split with split("\\|"), because a bare "|" given to String.split is a regex that matches
     * the empty string and would break the text into single characters.
     */
    private String upmessage = "";// 更新说明，以|分行
    private String debugversion = "";// 测试版版本号
    private String debugurl = "";// 测试版下载地址
    private String debuglength = "";// 测试版文件长度
    private String wwwversion = "";// 资源包版本号
    private String wwwurl = "";// 资源包下载地址
    private String wwwfilelength = "";// 资源包文件长度

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getUpmessage() {
        return upmessage;
    }

    public void setUpmessage(String upmessage) {
        this.upmessage = upmessage;
    }

    public String getDebugversion() {
        return debugversion;
    }

    public void setDebugversion(String debugversion) {
        this.debugversion = debugversion;
    }

    public String getDebugurl() {
        return debugurl;
    }

    public void setDebugurl(String debugurl) {
        this.debugurl = debugurl;
    }

    public String getDebuglength() {
        return debuglength;
    }

    public void setDebuglength(String debuglength) {
        this.debuglength = debuglength;
    }

    public String getWwwversion() {
        return wwwversion;
    }

    public void setWwwversion(String wwwversion) {
        this.wwwversion = wwwversion;
    }

    public String getWwwurl() {
        return wwwurl;
    }

    public void setWwwurl(String wwwurl) {
        this.wwwurl = wwwurl;
    }

    public String getWwwfilelength() {
        return wwwfilelength;
    }

    public void setWwwfilelength(String wwwfilelength) {
        this.wwwfilelength = wwwfilelength;
    }
}
