/*
 * Holds one int drawId, which reads as zero until setDrawId assigns it.
 */
package com.android.yawei.jhoa.bean;

/**
 * 类 描 述 ：主页轮播实体
 */
public class MainViewPaperBean {

    private int drawId;

    public int getDrawId() {
        return drawId;
    }

    public void setDrawId(int drawId) {
        this.drawId = drawId;
    }
}
