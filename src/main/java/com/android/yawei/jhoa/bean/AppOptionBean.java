/*
 * Describes one module tile on the home page. It holds an icon, given either as a local resource
 * id or a network image URL, the module's names, a badge count, and the target with a type code
 * that says how to open it. Every value except the icon id is a String.
 */
package com.android.yawei.jhoa.bean;

/**
 * 主页上的一个模块
 */
public class AppOptionBean {
    /**
     * Stays 0 when unset, since int fields default to 0.
     */
    private int imageId;// 本地图标
    private String imageurl;// 网络图标地址
    private String name;
    private String enName;
    /**
     * Stored as text, so parse it before comparing or adding counts.
     */
    private String emailSize;// 角标数量
    private String moduleurl;
    private String moduletype;// 0 网页 1 html 2 第三方应用 3 本地Activity

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEnName() {
        return enName;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public String getEmailSize() {
        return emailSize;
    }

    public void setEmailSize(String emailSize) {
        this.emailSize = emailSize;
    }

    public String getModuleurl() {
        return moduleurl;
    }

    public void setModuleurl(String moduleurl) {
        this.moduleurl = moduleurl;
    }

    public String getModuletype() {
        return moduletype;
    }

    public void setModuletype(String moduletype) {
        this.moduletype = moduletype;
    }
}
