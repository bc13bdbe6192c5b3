/*
 * Carries the full detail of one note: title, HTML body, sender data, recipient lists, a withdraw
 * flag and attachments. Each of the four recipient fields is a single string holding several
 * values separated by semicolons, so callers split them before use. Unlike A_DBJ, this class does
 * not implement Serializable. Every field is null until set.
 */
package com.android.yawei.jhoa.bean;

/**
 * 一条便笺的详细信息（ResolveXML.parseInbox 填入）
 */
public class InboxDetail {
    private String guid;
    private String title;
    private String content;// 正文html
    private String dispatchperson;// 发件人
    private String dispatchpersonguid;
    /**
     * Kept as the server's text, with no date format enforced here.
     */
    private String dispatchtime;// 发送时间
    private String sendsysflag;// 发件人的sysflag
    private String sendflag;// 发件人所在库
    /**
     * For example, "X;Y" splits into two names. A trailing ";" adds no empty entry with
     * String.split, which drops trailing empty strings.
     */
    private String zsorg;// 收件人，分号分隔
    private String zsorgadguid;// 收件人guid，分号分隔
    private String sysflag;// 收件人sysflag，分号分隔
    private String serverflag;// 收件人所在库，分号分隔
    private String parentguid;
    /**
     * Test with "1".equals(isrollback), which is false for null.
     */
    private String isrollback;// 1 可撤回
    /**
     * Guard with a null check before taking the size or iterating.
     */
    private DataSet<Attachment> attachment;// 附件，没有该节点时为null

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDispatchperson() {
        return dispatchperson;
    }

    public void setDispatchperson(String dispatchperson) {
        this.dispatchperson = dispatchperson;
    }

    public String getDispatchpersonguid() {
        return dispatchpersonguid;
    }

    public void setDispatchpersonguid(String dispatchpersonguid) {
        this.dispatchpersonguid = dispatchpersonguid;
    }

    public String getDispatchtime() {
        return dispatchtime;
    }

    public void setDispatchtime(String dispatchtime) {
        this.dispatchtime = dispatchtime;
    }

    public String getSendsysflag() {
        return sendsysflag;
    }

    public void setSendsysflag(String sendsysflag) {
        this.sendsysflag = sendsysflag;
    }

    public String getSendflag() {
        return sendflag;
    }

    public void setSendflag(String sendflag) {
        this.sendflag = sendflag;
    }

    public String getZsorg() {
        return zsorg;
    }

    public void setZsorg(String zsorg) {
        this.zsorg = zsorg;
    }

    public String getZsorgadguid() {
        return zsorgadguid;
    }

    public void setZsorgadguid(String zsorgadguid) {
        this.zsorgadguid = zsorgadguid;
    }

    public String getSysflag() {
        return sysflag;
    }

    public void setSysflag(String sysflag) {
        this.sysflag = sysflag;
    }

    public String getServerflag() {
        return serverflag;
    }

    public void setServerflag(String serverflag) {
        this.serverflag = serverflag;
    }

    public String getParentguid() {
        return parentguid;
    }

    public void setParentguid(String parentguid) {
        this.parentguid = parentguid;
    }

    public String getIsrollback() {
        return isrollback;
    }

    public void setIsrollback(String isrollback) {
        this.isrollback = isrollback;
    }

    public DataSet<Attachment> getAttachment() {
        return attachment;
    }

    /**
     * Stores the caller's list as is, without copying it.
     */
    public void setAttachment(DataSet<Attachment> attachment) {
        this.attachment = attachment;
    }
}
