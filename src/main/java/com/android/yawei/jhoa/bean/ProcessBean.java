/*
 * Holds the id and name of one selectable flow step. Its accessors start with capital letters, so
 * JavaBeans introspection does not treat them as properties.
 */
package com.android.yawei.jhoa.bean;

/**
 * 可选的流程环节
 */
public class ProcessBean {
    private String flowid;
    private String flowname;

    public String Getflowid() {
        return flowid;
    }

    public void Setflowid(String flowid) {
        this.flowid = flowid;
    }

    public String Getflowname() {
        return flowname;
    }

    public void Setflowname(String flowname) {
        this.flowname = flowname;
    }
}
