/*
 * Pairs one recipient of a note with that note's delivery state.
 */
package com.android.yawei.jhoa.bean;

/**
 * 便笺的送达状态
 */
public class FileRollBack {
    private String username;// 接收人
    /**
     * Holds text codes, so compare with "2".equals(status) rather than parsing.
     */
    private String status;// 0 未送达 1 已送达 2 已阅读

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
