/*
 * Carries the full detail of one to-do item: header fields, HTML body, flow opinions and
 * attachments. Every field is a String except the two lists, and flags are stored as text such as
 * "1", so test them with equals rather than parsing. The class is Serializable. Because DataSet is
 * an ArrayList and both FlowOpinion and Attachment are Serializable, the whole object, lists
 * included, can be serialized. DBJInfo extends it without adding fields.
 */
package com.android.yawei.jhoa.bean;

import java.io.Serializable;

/**
 * 一条待办的详细信息：正文、流程意见和附件（ResolveXML.parse_A_DBJ 填入）
 */
public class A_DBJ implements Serializable {
    /**
     * Declared explicitly so the stream id does not change when members change. DBJInfo declares
     * its own as well.
     */
    private static final long serialVersionUID = 1L;

    private String guid;
    private String title;
    private String sendPerson;// 发送人
    private String sendpersonGuid;
    private String receivePerson;// 接收人
    private String receivepersonguid;
    /**
     * Kept as the server's text, with no date format enforced here.
     */
    private String sendDate;
    private String type;// 文件类型
    private String fileGUID;
    private String flowGUID;// 流程环节guid，便笺为空
    private String sign;
    private String content;// 正文html
    private String sendflag;// 发送人所在库（exchangeId）
    /**
     * Test with "1".equals(flowsign), so a missing flag reads as false instead of throwing.
     */
    private String flowsign;// 1 为待办理的流程环节
    private String parentguid;
    private String sysflag;
    private String istop;
    /**
     * Test with "1".equals(isqianpi) for the same reason: a null value must not throw.
     */
    private String isqianpi;// 1 为版式（签批）文件
    private String qianpiurl;
    private String qianpiguid;
    /**
     * Check for null before taking the size or iterating.
     */
    private DataSet<FlowOpinion> flowopinion;// 流程意见，没有该节点时为null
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

    public String getSendPerson() {
        return sendPerson;
    }

    public void setSendPerson(String sendPerson) {
        this.sendPerson = sendPerson;
    }

    public String getSendpersonGuid() {
        return sendpersonGuid;
    }

    public void setSendpersonGuid(String sendpersonGuid) {
        this.sendpersonGuid = sendpersonGuid;
    }

    public String getReceivePerson() {
        return receivePerson;
    }

    public void setReceivePerson(String receivePerson) {
        this.receivePerson = receivePerson;
    }

    public String getReceivepersonguid() {
        return receivepersonguid;
    }

    public void setReceivepersonguid(String receivepersonguid) {
        this.receivepersonguid = receivepersonguid;
    }

    public String getSendDate() {
        return sendDate;
    }

    public void setSendDate(String sendDate) {
        this.sendDate = sendDate;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFileGUID() {
        return fileGUID;
    }

    public void setFileGUID(String fileGUID) {
        this.fileGUID = fileGUID;
    }

    public String getFlowGUID() {
        return flowGUID;
    }

    public void setFlowGUID(String flowGUID) {
        this.flowGUID = flowGUID;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSendflag() {
        return sendflag;
    }

    public void setSendflag(String sendflag) {
        this.sendflag = sendflag;
    }

    public String getFlowsign() {
        return flowsign;
    }

    public void setFlowsign(String flowsign) {
        this.flowsign = flowsign;
    }

    public String getParentguid() {
        return parentguid;
    }

    public void setParentguid(String parentguid) {
        this.parentguid = parentguid;
    }

    public String getSysflag() {
        return sysflag;
    }

    public void setSysflag(String sysflag) {
        this.sysflag = sysflag;
    }

    public String getIstop() {
        return istop;
    }

    public void setIstop(String istop) {
        this.istop = istop;
    }

    public String getIsqianpi() {
        return isqianpi;
    }

    public void setIsqianpi(String isqianpi) {
        this.isqianpi = isqianpi;
    }

    public String getQianpiurl() {
        return qianpiurl;
    }

    public void setQianpiurl(String qianpiurl) {
        this.qianpiurl = qianpiurl;
    }

    public String getQianpiguid() {
        return qianpiguid;
    }

    public void setQianpiguid(String qianpiguid) {
        this.qianpiguid = qianpiguid;
    }

    /**
     * Returns the stored list itself, so changes made through it change this object.
     */
    public DataSet<FlowOpinion> getFlowopinion() {
        return flowopinion;
    }

    public void setFlowopinion(DataSet<FlowOpinion> flowopinion) {
        this.flowopinion = flowopinion;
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
