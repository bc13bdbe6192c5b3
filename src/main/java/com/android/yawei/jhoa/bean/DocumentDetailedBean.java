/*
 * Holds the details of one document in plain mutable fields: eight String values and two lists,
 * one of DocumentFlowListBean and one of DocumentAttachmentBean. Each field has a matching getter
 * and setter that pass values straight through with no checks or conversion. No field is
 * initialised, so each one reads as null until its setter runs.
 */
package com.android.yawei.jhoa.bean;

import java.util.List;

/**
 * 类 描 述 ：公文详情
 */
public class DocumentDetailedBean {

    private String guid;//主键guid
    private String title;//文件标题
    private String filetype;//文件类型
    private String filefrom;//来文单位
    private String filenumber;//文号
    private String keynumber;//文件密级
    private String urgencydegree;//紧急度
    /**
     * Kept as text exactly as set; nothing here parses or validates it as a date.
     */
    private String receivedate;//接收日期
    /**
     * The list is held by reference, not copied: whatever list setListFlow receives is what
     * getListFlow returns, so changes made through either are seen by both.
     */
    private List<DocumentFlowListBean> listFlow;
    private List<DocumentAttachmentBean> listAttachment;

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

    public String getFiletype() {
        return filetype;
    }

    public void setFiletype(String filetype) {
        this.filetype = filetype;
    }

    public String getFilefrom() {
        return filefrom;
    }

    public void setFilefrom(String filefrom) {
        this.filefrom = filefrom;
    }

    public String getFilenumber() {
        return filenumber;
    }

    public void setFilenumber(String filenumber) {
        this.filenumber = filenumber;
    }

    public String getKeynumber() {
        return keynumber;
    }

    public void setKeynumber(String keynumber) {
        this.keynumber = keynumber;
    }

    public String getUrgencydegree() {
        return urgencydegree;
    }

    public void setUrgencydegree(String urgencydegree) {
        this.urgencydegree = urgencydegree;
    }

    public String getReceivedate() {
        return receivedate;
    }

    public void setReceivedate(String receivedate) {
        this.receivedate = receivedate;
    }

    public List<DocumentFlowListBean> getListFlow() {
        return listFlow;
    }

    public void setListFlow(List<DocumentFlowListBean> listFlow) {
        this.listFlow = listFlow;
    }

    /**
     * Returns the stored list itself, or null if setListAttachment was never called.
     */
    public List<DocumentAttachmentBean> getListAttachment() {
        return listAttachment;
    }

    public void setListAttachment(List<DocumentAttachmentBean> listAttachment) {
        this.listAttachment = listAttachment;
    }
}
