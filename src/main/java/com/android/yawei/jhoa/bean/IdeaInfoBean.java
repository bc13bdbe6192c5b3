/*
 * Pairs a guid with one reference text entry. Both are plain strings with no defaults, so unset
 * values are null.
 */
package com.android.yawei.jhoa.bean;

/**
 * 参考意见（短信内容也用它）
 */
public class IdeaInfoBean {
    private String guid;
    private String cankaocontent;// 意见内容

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getCankaocontent() {
        return cankaocontent;
    }

    public void setCankaocontent(String cankaocontent) {
        this.cankaocontent = cankaocontent;
    }
}
