/*
 * Adds no fields to DBJ. Only the type and the serialVersionUID differ.
 */
package com.android.yawei.jhoa.bean;

/**
 * 收件箱列表中的一条，便笺与待办同在一个列表，字段与 DBJ 相同
 */
public class InboxItem extends DBJ {
    private static final long serialVersionUID = 1L;
}
