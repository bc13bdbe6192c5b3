/*
 * Reuses FlowOpinion's handler, opinion and time fields and adds a guid. It is Serializable
 * through the parent.
 */
package com.android.yawei.jhoa.bean;

/**
 * 公文详情中的一条流程记录：一条流程意见加上它的guid
 */
public class DocumentFlowListBean extends FlowOpinion {
    private static final long serialVersionUID = 1L;

    private String guid;

    public void setGuid(String guid) {
        this.guid = guid;
    }
}
