/*
 * Holds one row of a to-do or done list. All fields are strings, and the flags are "1"/"0" style
 * text, so test them with "1".equals(...) to tolerate null. The class is Serializable, so a row
 * can be written whole into a Bundle. InboxItem reuses it unchanged for the inbox list.
 */
package com.android.yawei.jhoa.bean;

import java.io.Serializable;

/**
 * 待办/已办列表中的一条（EmailListParser 逐条填入）
 */
public class DBJ implements Serializable {
    private static final long serialVersionUID = 1L;

    private String guid;// 待办guid
    private String title;// 标题
    private String sendperson;// 发送人
    /**
     * Kept as the server's text. Comparing two values as strings orders them correctly only if the
     * server uses a fixed-width format.
     */
    private String senddate;// 发送时间，也是翻页依据
    private String isnew;// 1 未读
    private String istop;// 1 急要件（置顶）
    private String isreply;// 1 需回执
    /**
     * Test with "0".equals(isout), so a null value does not throw.
     */
    private String isout;// 0 本系统件，其它为外系统标识
    private String fileguid;// 文件guid
    /**
     * Stored as text, so compare with "290".equals(type) rather than as an int.
     */
    private String type;// 文件类型，290 为便笺

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSendperson() {
        return sendperson;
    }

    public void setSendperson(String sendperson) {
        this.sendperson = sendperson;
    }

    public String getSenddate() {
        return senddate;
    }

    public void setSenddate(String senddate) {
        this.senddate = senddate;
    }

    public String getIsnew() {
        return isnew;
    }

    public void setIsnew(String isnew) {
        this.isnew = isnew;
    }

    public String getIstop() {
        return istop;
    }

    public void setIstop(String istop) {
        this.istop = istop;
    }

    public String getIsreply() {
        return isreply;
    }

    public void setIsreply(String isreply) {
        this.isreply = isreply;
    }

    public String getIsout() {
        return isout;
    }

    public void setIsout(String isout) {
        this.isout = isout;
    }

    public String getFileguid() {
        return fileguid;
    }

    public void setFileguid(String fileguid) {
        this.fileguid = fileguid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
