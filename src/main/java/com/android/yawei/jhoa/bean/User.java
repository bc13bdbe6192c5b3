/*
 * Carries one chosen person as four string properties with plain accessors; nothing is validated
 * or converted, and with no equals or hashCode two instances for the same person compare by
 * identity.
 */
package com.android.yawei.jhoa.bean;

/**
 * 选中的人员（收件人、流程接收人）
 */
public class User {
    /**
     * All four fields start null, unlike the empty-string defaults in UserLog and UserStatusBean,
     * so readers must allow for null.
     */
    private String displayName;
    private String adGuid;
    private String sysflag;
    private String exchangeID;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getAdGuid() {
        return adGuid;
    }

    public void setAdGuid(String adGuid) {
        this.adGuid = adGuid;
    }

    public String getSysflag() {
        return sysflag;
    }

    public void setSysflag(String sysflag) {
        this.sysflag = sysflag;
    }

    public String getExchangeID() {
        return exchangeID;
    }

    public void setExchangeID(String exchangeID) {
        this.exchangeID = exchangeID;
    }
}
