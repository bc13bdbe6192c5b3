/*
 * Describes one entry in the extra-apps list with an image path and a display name, both plain
 * strings that stay null until set.
 */
package com.android.yawei.jhoa.bean;

/**
 * 更多应用中的一项
 */
public class MoreAppBean {
    private String imgUrl;// 本地图片路径
    private String appName;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
