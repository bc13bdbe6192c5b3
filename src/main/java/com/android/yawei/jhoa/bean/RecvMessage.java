/*
 * Holds one local notepad record with a title, time, text and id, all strings. Its accessors use
 * capitalized names, so JavaBeans introspection and any mapper that follows bean naming will not
 * see them as properties. The text field is spelled conent throughout.
 */
package com.android.yawei.jhoa.bean;

/**
 * 本地记事本中的一条记录
 */
public class RecvMessage {
    private String title;
    private String msgTime;
    private String conent;
    private String id;

    public String GetTitle() {
        return title;
    }

    public void SetTitle(String title) {
        this.title = title;
    }

    public String GetMsgTime() {
        return msgTime;
    }

    public void SetMsgTime(String msgTime) {
        this.msgTime = msgTime;
    }

    public String GetConent() {
        return conent;
    }

    public void SetConent(String conent) {
        this.conent = conent;
    }

    public String GetId() {
        return id;
    }

    public void SetId(String id) {
        this.id = id;
    }
}
