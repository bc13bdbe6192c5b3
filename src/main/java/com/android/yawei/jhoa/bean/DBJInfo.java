/*
 * Adds nothing to A_DBJ beyond a separate type and its own serialVersionUID.
 */
package com.android.yawei.jhoa.bean;

/**
 * 传给签批PDF界面的待办信息，字段与 A_DBJ 相同，由调用方逐项复制
 */
public class DBJInfo extends A_DBJ {
    private static final long serialVersionUID = 1L;
}
