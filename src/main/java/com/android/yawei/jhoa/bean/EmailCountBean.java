/*
 * Holds seven counters as Strings, each starting as an empty string rather than null, with plain
 * getters and setters. Values are stored as given and nothing converts them to numbers, so a
 * caller that needs arithmetic must parse them and handle the empty default.
 */
package com.android.yawei.jhoa.bean;

/**
 * 类名称：EmailCountBean
 * 类描述：邮箱计数
 */
public class EmailCountBean {

    /**
     * Starts as "" so a read before any set gives an empty string, not null; the other counters
     * follow the same rule.
     */
    private String emailTodeal = "";// 待办

    private String emailDaipi = "";      //待批

    private String emailDaiyue = "";   //待阅

    private String notice = "";  //通知公告

    private String emailNotepaper = "";   //便签纸

    private String bsgwcount = "";   //便笺公文

    private String leave = "";  //请假


    public String getEmailTodeal() {
        return emailTodeal;
    }

    public void setEmailTodeal(String emailTodeal) {
        this.emailTodeal = emailTodeal;
    }

    public String getEmailDaipi() {
        return emailDaipi;
    }

    public void setEmailDaipi(String emailDaipi) {
        this.emailDaipi = emailDaipi;
    }

    public String getEmailDaiyue() {
        return emailDaiyue;
    }

    public void setEmailDaiyue(String emailDaiyue) {
        this.emailDaiyue = emailDaiyue;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getEmailNotepaper() {
        return emailNotepaper;
    }

    public void setEmailNotepaper(String emailNotepaper) {
        this.emailNotepaper = emailNotepaper;
    }

    public String getBsgwcount() {
        return bsgwcount;
    }

    public void setBsgwcount(String bsgwcount) {
        this.bsgwcount = bsgwcount;
    }

    public String getLeave() {
        return leave;
    }

    /**
     * Stores the argument as is, so passing null replaces the empty default with null.
     */
    public void setLeave(String leave) {
        this.leave = leave;
    }
}
