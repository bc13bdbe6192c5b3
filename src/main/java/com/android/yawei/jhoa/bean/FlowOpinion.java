/*
 * Holds one handler's opinion on a flow step: who, what and when, all as strings. It is
 * Serializable so A_DBJ's opinion list can be serialized, and DocumentFlowListBean extends it with
 * a guid.
 */
package com.android.yawei.jhoa.bean;

import java.io.Serializable;

/**
 * 流程意见
 */
public class FlowOpinion implements Serializable {
    private static final long serialVersionUID = 1L;

    private String employeeName;// 办理人
    private String content;// 意见
    private String endTime;// 办理时间

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
